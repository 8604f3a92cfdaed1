// A pipeline step, picked by kind.
package l7;

public class c_2 {
    public final int a;

    public c_2(int a) {
        this.a = a;
    }
}
