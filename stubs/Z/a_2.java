// CameraX's audio encoder bitrate configuration.
package Z;

import android.util.Range;

public class a_2 {
    public final Range<Integer> a, d;
    public final Integer b, c, e;

    public a_2(Range<Integer> a, Integer b, Integer c, Range<Integer> d, Integer e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
