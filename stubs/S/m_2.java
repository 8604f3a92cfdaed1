// CameraX's SurfaceEdge: its stream spec (g), whether the camera transform applies (c), linked (j), its surface (l).
package S;

import android.util.Size;

public class m_2 {
    public static class Spec {
        public final Size a;

        Spec(Size a) {
            this.a = a;
        }
    }

    public final Spec g;
    public final boolean c;
    public final C.J0_2 l;
    public boolean j;

    public m_2(Size size, boolean c, C.J0_2 l) {
        this.g = new Spec(size);
        this.c = c;
        this.l = l;
    }

    // Checks that the edge is not closed; nothing closes an edge here.
    public void b() {
    }
}
