// CameraX CaptureNode's input: its formats (h), the surfaces images arrive on (c, d, e) and the capture callbacks (a, b).
package H;

import android.util.Size;
import java.util.List;

public class a_2 {
    public I.q_2 a;
    public I.q_2 b;
    public C.J0_2 c;
    public C.J0_2 d;
    public C.J0_2 e;
    public final List<Integer> h;

    public a_2(Size size, int format, List<Integer> h, boolean direct, L2.z_2 edge, L2.z_2 secondEdge) {
        this.h = h;
    }
}
