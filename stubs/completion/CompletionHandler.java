// Stand-in for CameraX's recorder handler that completes the audio future; the audio callbacks share it.
package completion;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class CompletionHandler {
    public CompletionHandler(int type, Object recorder, CallbackToFutureAdapter.Completer completer) {
    }
}
