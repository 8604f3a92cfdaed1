// Stand-in for a camera surface's session: released when the surface goes, and completed for whoever waits on it.
package camera;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class SurfaceSession {
    public CallbackToFutureAdapter.Completer<Object> completer;
    public boolean released;

    public void release() {
        released = true;
    }
}
