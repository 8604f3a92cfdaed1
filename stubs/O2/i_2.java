// A pipeline step, picked by kind.
package O2;

public class i_2 {
    public final int a;

    public i_2(int a) {
        this.a = a;
    }
}
