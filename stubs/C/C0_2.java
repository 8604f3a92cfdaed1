// CameraX's SafeCloseImageReaderProxy: closes its reader once.
package C;

public class C0_2 {
    public final I.o0_2 a;
    public boolean closed;

    public C0_2(I.o0_2 a) {
        this.a = a;
    }

    public void c() {
        if (!closed) {
            closed = true;
            a.close();
        }
    }
}
