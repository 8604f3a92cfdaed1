// Runs when a capture surface has terminated: closes the reader behind it, if any.
package H;

public class i_2 implements Runnable {
    public final C.C0_2 a;

    public i_2(C.C0_2 a, int kind) {
        this.a = a;
    }

    @Override
    public void run() {
        if (a != null) a.c();
    }
}
