// Stand-in for a state check that throws IllegalStateException with the given message.
package checks;

import com.google.android.gms.common.internal.Preconditions;

public final class StateChecks {
    public static void checkState(boolean expression, String message) {
        Preconditions.checkState(expression, message);
    }
}
