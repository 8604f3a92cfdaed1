// Stand-in for CameraX's capture session (named so by the shrinker): its lock, open state, surfaces and debug log.
package session;

import android.util.Log;
import impl.DeferrableSurface;
import java.util.List;

public class PigeonWebViewClient {
    public final Object lock = new Object();
    public boolean open;
    public List<DeferrableSurface> deferrableSurfaces;

    public boolean isOpen() {
        return open;
    }

    public void log(String message) {
        Log.d("CaptureSession", message);
    }
}
