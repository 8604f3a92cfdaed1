// Stand-in for CameraX's recorder listener on the audio source: holds what it was made with.
package listeners;

import completion.CompletionHandler;

public class AudioSourceListener {
    public final Object recorder;
    public final CompletionHandler completion;

    public AudioSourceListener(int type, Object recorder, CompletionHandler completion) {
        this.recorder = recorder;
        this.completion = completion;
    }
}
