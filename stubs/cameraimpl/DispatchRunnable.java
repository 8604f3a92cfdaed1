// Stand-in for the camera library's dispatch task: it starts a fetch with the completer to finish it.
package cameraimpl;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import fetching.FetchOperation;

public class DispatchRunnable implements Runnable {
    private final FetchOperation operation;
    private final CallbackToFutureAdapter.Completer<Object> completer;

    public DispatchRunnable(int kind, FetchOperation operation, CallbackToFutureAdapter.Completer<Object> completer) {
        this.operation = operation;
        this.completer = completer;
    }

    @Override
    public void run() {
        operation.start(completer);
    }
}
