// Stand-in for CameraX's recorder callback on the audio encoder: holds the completion handler it shares.
package audiocallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import completion.CompletionHandler;

public class AudioEncoderCallback {
    public final CompletionHandler completion;

    public AudioEncoderCallback(int type, Object recorder, CallbackToFutureAdapter.Completer completer, CompletionHandler completion, Object recording) {
        this.completion = completion;
    }
}
