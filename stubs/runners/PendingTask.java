// Stand-in for a task that waits to run once a future has succeeded.
package runners;

public interface PendingTask {
    void run();
}
