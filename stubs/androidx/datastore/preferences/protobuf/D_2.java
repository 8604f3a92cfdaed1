// Stand-in for the shaded protobuf's parse failure (obfuscated D_2) that a writer may throw.
package androidx.datastore.preferences.protobuf;

public class D_2 extends java.io.IOException {
}
