// A finalization listener, picked by kind: tells the Dart side through api (a) when an instance goes.
package W6;

public class z_2 {
    public final Object a;
    public final int b;

    public z_2(Object a, int b) {
        this.a = a;
        this.b = b;
    }
}
