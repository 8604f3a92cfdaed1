// Stand-in for the camera library's camera registry: its lock and the completer of its shutdown.
package cameraimpl;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class CameraRegistry {
    public final Object lock = new Object();
    public CallbackToFutureAdapter.Completer<Object> deinitCompleter;
}
