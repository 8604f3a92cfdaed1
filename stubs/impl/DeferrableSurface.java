// Stand-in for CameraX's deferrable surface: remembers being closed.
package impl;

public class DeferrableSurface {
    public boolean closed;

    public void close() {
        closed = true;
    }
}
