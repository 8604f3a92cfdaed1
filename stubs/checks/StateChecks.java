// Stand-in for a state check that throws IllegalStateException with the given message.
package checks;

public final class StateChecks {
    public static void checkState(boolean expression, String message) {
        if (!expression) throw new IllegalStateException(message);
    }
}
