// The capture node's capture callback; the stand-in device reports no captures to it.
package C;

public class t0 implements I.q_2 {
    public final Object a;
    public final int b;

    public t0(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void a(int captureId) {
    }
}
