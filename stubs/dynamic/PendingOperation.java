// Stand-in for an operation that waits for the lifecycle delegate.
package dynamic;

public interface PendingOperation {
    void run();
}
