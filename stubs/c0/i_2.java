// CameraX's AudioSettings: source, capture and encode sample rates, channel count, format.
package c0;

public class i_2 {
    public final int a, b, c, d, e;

    public i_2(int a, int b, int c, int d, int e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
