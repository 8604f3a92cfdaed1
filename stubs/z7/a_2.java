// CameraX's thread checks.
package z7;

import android.os.Looper;

public final class a_2 {
    public static void c() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Not in application's main thread");
    }
}
