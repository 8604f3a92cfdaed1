// Stand-in for the camera's surface output: the completer of its close.
package surfaceprocessing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class SurfaceOutputEntry {
    public CallbackToFutureAdapter.Completer<Object> closeFutureCompleter;
}
