// The processing node's consumer of an edge, picked by kind (b).
package H;

public class k {
    public final Object a;
    public final int b;

    public k(Object a, int b) {
        this.a = a;
        this.b = b;
    }
}
