// Stand-in for CameraX's recorder callback on the video encoder: holds the completer of the encoding future.
package videocallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class VideoEncoderCallback {
    public final CallbackToFutureAdapter.Completer completer;

    public VideoEncoderCallback(int type, Object recorder, CallbackToFutureAdapter.Completer completer, Object recording, boolean unused) {
        this.completer = completer;
    }
}
