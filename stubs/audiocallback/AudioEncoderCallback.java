// Stand-in for CameraX's recorder callback on the audio encoder: holds what it was made with.
package audiocallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import completion.CompletionHandler;

public class AudioEncoderCallback {
    public final Object recorder;
    public final CallbackToFutureAdapter.Completer completer;
    public final CompletionHandler completion;
    public final Object recording;

    public AudioEncoderCallback(int type, Object recorder, CallbackToFutureAdapter.Completer completer, CompletionHandler completion, Object recording) {
        this.recorder = recorder;
        this.completer = completer;
        this.completion = completion;
        this.recording = recording;
    }
}
