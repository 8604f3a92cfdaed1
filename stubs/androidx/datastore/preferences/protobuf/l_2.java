// Stands for protobuf's Reader (datastore's shaded copy), passed through untouched.
package androidx.datastore.preferences.protobuf;

public interface l_2 {
}
