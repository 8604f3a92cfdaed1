// The capture node's consumer of an edge, picked by kind (b).
package H;

public class h_2 {
    public final Object a;
    public final int b;

    public h_2(Object a, int b) {
        this.a = a;
        this.b = b;
    }
}
