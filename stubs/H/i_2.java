// Runs when a capture surface has terminated: closes the reader behind it, if any.
package H;

public class i_2 implements Runnable {
    public final C.C0_2 a;
    public final int b;

    public i_2(C.C0_2 a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (a != null) a.c();
    }
}
