// CameraX's MetadataImageReader: an image reader whose capture callback (b) keeps each completed capture.
package C;

import java.util.ArrayList;
import java.util.List;

public class u0_2 extends A1.f_2 {
    public final List<Integer> captures = new ArrayList<>();
    public final I.q_2 b = captures::add;

    public u0_2(int width, int height, int format, int maxImages) {
        super(X3.d_2.h(width, height, format, maxImages));
    }
}
