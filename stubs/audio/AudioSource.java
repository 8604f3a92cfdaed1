// Stand-in for CameraX's audio source (a microphone): keeps the listener registered on it.
package audio;

import java.util.concurrent.Executor;

public class AudioSource {
    /** The source's own executor, where its listener is registered. */
    public final Executor executor;
    public Object listener;
    public Executor listenerExecutor;

    public AudioSource(Executor executor) {
        this.executor = executor;
    }
}
