// Stand-in for ExoPlayer's state tracker: a value, and updates posted to its handler and counted until they run.
package common;

import java.util.ArrayList;
import java.util.List;

public class StateTracker {
    public final HandlerWrapper handler;
    public int pendingUpdates;
    public Object value;
    /** The updates applied, in order. */
    public final List<Object> applied = new ArrayList<>();

    public StateTracker(HandlerWrapper handler, Object value) {
        this.handler = handler;
        this.value = value;
    }

    public void post(Runnable task) {
        handler.handler.post(task);
    }

    public void update(int value) {
        this.value = value;
    }
}
