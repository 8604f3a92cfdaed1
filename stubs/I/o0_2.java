// CameraX's ImageReaderProxy: the surface images arrive on, and who hears of them.
package I;

import android.view.Surface;
import java.util.concurrent.Executor;

public interface o0_2 {
    Surface getSurface();

    void m(Object listener, Executor executor);

    void close();
}
