// Kotlin's string concatenation helper.
package C;

public final class u_2 {
    public static String j(String a, String b) {
        return a + b;
    }
}
