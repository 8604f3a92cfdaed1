// CameraX CaptureNode's output, made from the edges processed images leave by and their formats.
package H;

import java.util.List;

public class c_2 {
    public c_2(L2.z_2 edge, L2.z_2 secondEdge, int format, List<Integer> formats) {
    }
}
