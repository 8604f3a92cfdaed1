// Stand-in for ExoPlayer's Assertions: a false state check throws.
package checks;

public final class Assertions {
    public static void checkState(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }
}
