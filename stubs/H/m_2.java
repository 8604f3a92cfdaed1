// CameraX's ProcessingNode: its output edge (d), its processing steps (e to l) and the camera's quirks (m).
package H;

import android.hardware.camera2.CameraCharacteristics;
import java.util.concurrent.Executor;

public class m_2 {
    public c_2 d;
    public Object e, f, g, h, i, j, k, l;
    public final I.H0_2 m = new I.H0_2();
    public boolean n;

    public m_2(Executor executor, CameraCharacteristics characteristics) {
    }
}
