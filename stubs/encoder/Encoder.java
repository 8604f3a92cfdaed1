// Stand-in for CameraX's media encoder (a hardware codec): records what it is told.
package encoder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

public class Encoder {
    public final Object lock = new Object();
    public final String tag;
    /** 1-based: CONFIGURED, STARTED, PAUSED, STOPPING, PENDING_START, PENDING_START_PAUSED, PENDING_RELEASE, ERROR, RELEASED. */
    public int state = 1;
    public Object callback;
    public Executor callbackExecutor;
    public final Queue<Integer> freeInputBufferIndices = new ArrayDeque<>();
    /** What the encoder was told, in order. */
    public final List<String> calls = new ArrayList<>();

    public Encoder(String tag) {
        this.tag = tag;
    }

    public void start() { calls.add("start"); }

    public void pause() { calls.add("pause"); }

    public void stop() { calls.add("stop"); }

    public void release() { calls.add("release"); }

    public void signalSourceStopped() { calls.add("sourceStopped"); }

    public void processInputBuffers() { calls.add("processInputBuffers"); }
}
