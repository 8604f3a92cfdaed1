// CameraX's ImmediateSurface: a() closes it, completing its termination future e; c() gives the surface while open.
package C;

import android.util.Size;
import android.view.Surface;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

public class J0_2 extends I.d0 {
    public final Surface surface;
    public final SettableFuture<Void> e = SettableFuture.create();

    public J0_2(Surface surface, Size size, int format) {
        this.surface = surface;
    }

    public void a() {
        e.set(null);
    }

    public ListenableFuture<Surface> c() {
        return e.isDone() ? Futures.immediateFailedFuture(new IllegalStateException("Surface closed")) : Futures.immediateFuture(surface);
    }
}
