// Stand-in for Play Core's in-app update component: b provides the update manager.
package W6;

public class y_2 {
    public final Object b;

    public y_2(C3.j_2 holder) {
        b = new g4.c_2(holder);
    }
}
