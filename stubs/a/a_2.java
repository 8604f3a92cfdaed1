// CameraX's Logger.
package a;

import android.util.Log;

public final class a_2 {
    /**
     * Logs at every level, unlike CameraX.
     */
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
