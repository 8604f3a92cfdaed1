// CameraX CaptureNode's output: the edges processed images leave by, and their formats.
package H;

import java.util.List;

public class c_2 {
    public final L2.z_2 a;
    public final L2.z_2 b;
    public final int c;
    public final List<Integer> d;

    public c_2(L2.z_2 a, L2.z_2 b, int c, List<Integer> d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
