// Stand-in for CameraX's task that registers a listener on the audio source with the executor it is called on.
package registration;

import audio.AudioSource;
import java.util.concurrent.Executor;

public class CallbackRegistration implements Runnable {
    private final AudioSource source;
    private final Executor executor;
    private final Object listener;

    public CallbackRegistration(AudioSource source, Executor executor, Object listener, int type) {
        this.source = source;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void run() {
        source.listener = listener;
        source.listenerExecutor = executor;
    }
}
