// The capture node's capture callback; the stand-in device reports no captures to it.
package C;

public class t0 implements I.q_2 {
    public t0(Object node, int kind) {
    }

    @Override
    public void a(int captureId) {
    }
}
