// Play billing's AccountIdentifiers: b the obfuscated account id.
package L2;

public class a_2 {
    public final String b;

    // The stand-in keeps only the account id; the other two arguments are not read.
    public a_2(String b, int unused, boolean unusedFlag) {
        this.b = b;
    }
}
