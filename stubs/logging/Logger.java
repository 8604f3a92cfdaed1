// Stand-in for CameraX's Logger: writes to the Android log.
package logging;

import android.util.Log;

public final class Logger {
    /**
     * Always logs; CameraX's Logger first checks its minimum log level.
     */
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
