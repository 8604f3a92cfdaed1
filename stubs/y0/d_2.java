// AndroidX Preconditions.
package y0;

public final class d_2 {
    public static void g(boolean state, String message) {
        if (!state) throw new IllegalStateException(message);
    }
}
