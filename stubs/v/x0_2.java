// CameraX's CaptureNode: its input edge (e), readers (b, c; f on the direct path) and output edge (d).
package v;

public class x0_2 {
    public Object a_3;
    public C.C0_2 b;
    public C.C0_2 c;
    public H.c_2 d;
    public H.a_2 e;
    public A1.f_2 f;
}
