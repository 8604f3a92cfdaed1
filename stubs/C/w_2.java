// A pipeline step made from the camera's quirks, picked by kind (b).
package C;

public class w_2 {
    public final Object a;
    public final int b;

    public w_2(Object a, int b) {
        this.a = a;
        this.b = b;
    }
}
