// Stand-in for the camera's exception of an operation that was cancelled.
package camera;

public class OperationCanceledException extends RuntimeException {
    public OperationCanceledException(String message) {
        super(message);
    }
}
