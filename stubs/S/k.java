// The surface output made once an edge's surface is ready: the edge, its surface, size and both transforms.
package S;

import android.util.Size;
import android.view.Surface;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class k implements AsyncFunction<Surface, Object> {
    public final m_2 edge;
    public final C.J0_2 output;
    public final Size size;
    public final C.j_2 first;
    public final C.j_2 second;
    public Surface surface;

    public k(m_2 edge, C.J0_2 output, Size size, C.j_2 first, C.j_2 second) {
        this.edge = edge;
        this.output = output;
        this.size = size;
        this.first = first;
        this.second = second;
    }

    @Override
    public ListenableFuture<Object> apply(Surface surface) {
        this.surface = surface;
        return Futures.immediateFuture(this);
    }
}
