// Stand-in for the camera library's fetch: it records the completer it was started with.
package fetching;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class FetchOperation {
    public CallbackToFutureAdapter.Completer<Object> completer;

    public void start(CallbackToFutureAdapter.Completer<Object> completer) {
        this.completer = completer;
    }
}
