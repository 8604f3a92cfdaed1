// The surface output made once an edge's surface is ready: it keeps that surface.
package S;

import android.util.Size;
import android.view.Surface;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class k implements AsyncFunction<Surface, Object> {
    public Surface surface;

    public k(m_2 edge, C.J0_2 output, Size size, C.j_2 first, C.j_2 second) {
    }

    @Override
    public ListenableFuture<Object> apply(Surface surface) {
        this.surface = surface;
        return Futures.immediateFuture(this);
    }
}
