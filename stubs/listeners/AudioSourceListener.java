// Stand-in for CameraX's recorder listener on the audio source: holds the completion handler it shares.
package listeners;

import completion.CompletionHandler;

public class AudioSourceListener {
    public final CompletionHandler completion;

    public AudioSourceListener(int type, Object recorder, CompletionHandler completion) {
        this.completion = completion;
    }
}
