// Stand-in for CameraX's recorder handler that completes the audio future: holds its completer.
package completion;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class CompletionHandler {
    public final Object recorder;
    public final CallbackToFutureAdapter.Completer completer;

    public CompletionHandler(int type, Object recorder, CallbackToFutureAdapter.Completer completer) {
        this.recorder = recorder;
        this.completer = completer;
    }
}
