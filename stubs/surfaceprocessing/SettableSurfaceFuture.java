// Stand-in for the camera's settable surface future: the completer that finishes it.
package surfaceprocessing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class SettableSurfaceFuture {
    public CallbackToFutureAdapter.Completer<Object> futureCompleter;
}
