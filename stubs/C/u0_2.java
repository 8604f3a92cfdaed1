// CameraX's MetadataImageReader: an image reader with its capture callback (b); the stand-in device reports no captures.
package C;

public class u0_2 extends A1.f_2 {
    public final I.q_2 b = captureId -> { };

    public u0_2(int width, int height, int format, int maxImages) {
        super(X3.d_2.h(width, height, format, maxImages));
    }
}
