// An image reader's listener for the capture node, picked by kind (b).
package F6;

public class E1_2 {
    public final Object a;
    public final int b;

    public E1_2(Object a, int b) {
        this.a = a;
        this.b = b;
    }
}
