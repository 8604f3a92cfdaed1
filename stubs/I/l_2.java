// CameraX's output configuration for a video surface.
package I;

import java.util.List;

public class l_2 {
    public final d0 a;
    public final List<Object> b;
    public final int c, d;
    public final C.I_2 e;

    public l_2(d0 a, List<Object> b, int c, int d, C.I_2 e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
