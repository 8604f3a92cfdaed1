// Media3's TTML region: where and how large its cues are.
package f2;

public class f_2 {
    public final String a;
    public final float b, c, f, g, i;
    public final int d, e, h, j;

    public f_2(String a, float b, float c, int d, int e, float f, float g, int h, float i, int j) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
    }
}
