// Stand-in for CameraX's capture session (named so by the shrinker): its lock, open state, surfaces and log.
package session;

import impl.DeferrableSurface;
import java.util.ArrayList;
import java.util.List;

public class PigeonWebViewClient {
    public final Object lock = new Object();
    public boolean open;
    public List<DeferrableSurface> deferrableSurfaces;
    public final List<String> logged = new ArrayList<>();

    public boolean isOpen() {
        return open;
    }

    public void log(String message) {
        logged.add(message);
    }
}
