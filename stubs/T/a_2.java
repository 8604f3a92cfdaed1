// CameraX's DualOutConfig: the two output configurations, each a size, crop, rotation and mirroring.
package T;

import android.graphics.Rect;
import android.util.Size;

public class a_2 {
    public static class Out {
        public final Size c;
        public final Rect d;
        public final int f;
        public final boolean g;

        public Out(Size c, Rect d, int f, boolean g) {
            this.c = c;
            this.d = d;
            this.f = f;
            this.g = g;
        }
    }

    public final Out a;
    public final Out b;

    public a_2(Out a, Out b) {
        this.a = a;
        this.b = b;
    }
}
