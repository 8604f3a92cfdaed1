// Stand-in for CameraX's recorder callback on the video encoder: holds what it was made with.
package videocallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class VideoEncoderCallback {
    public final Object recorder;
    public final CallbackToFutureAdapter.Completer completer;
    public final Object recording;

    public VideoEncoderCallback(int type, Object recorder, CallbackToFutureAdapter.Completer completer, Object recording, boolean unused) {
        this.recorder = recorder;
        this.completer = completer;
        this.recording = recording;
    }
}
