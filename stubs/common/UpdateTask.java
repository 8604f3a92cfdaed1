// Stand-in for ExoPlayer's posted update: applies it to the tracker and takes it off the pending count.
package common;

public class UpdateTask implements Runnable {
    private final StateTracker tracker;
    private final Object update;

    public UpdateTask(int type, StateTracker tracker, Object update) {
        this.tracker = tracker;
        this.update = update;
    }

    @Override
    public void run() {
        tracker.pendingUpdates--;
        tracker.applied.add(update);
    }
}
