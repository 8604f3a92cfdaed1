// AndroidX Preconditions: a state check, the same as Play services' one.
package y0;

import com.google.android.gms.common.internal.Preconditions;

public final class d_2 {
    public static void g(boolean state, String message) {
        Preconditions.checkState(state, message);
    }
}
