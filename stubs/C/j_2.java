// CameraX's camera transform for one output: input size, crop, camera, rotation and mirroring.
package C;

import android.graphics.Rect;
import android.util.Size;

public class j_2 {
    public final Size a;
    public final Rect b;
    public final I.G_2 c;
    public final int d;
    public final boolean e;

    public j_2(Size a, Rect b, I.G_2 c, int d, boolean e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
