// Stand-in for a camera resource handle that is closed when the work on it fails.
package camera;

public class CloseableHandle {
    public boolean closed;

    public void close() {
        closed = true;
    }
}
