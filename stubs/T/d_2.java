// CameraX's DualSurfaceProcessorNode: keeps the surface outputs its processor was handed.
package T;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    public final List<Object> a = new ArrayList<>();
}
