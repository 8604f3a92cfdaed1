// CameraX's CaptureConfig.Builder: options set so far (a); e() builds them.
package I;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class U_2 {
    public final Map<String, Object> a = new HashMap<>();

    public Map<String, Object> e() {
        return Collections.unmodifiableMap(new HashMap<>(a));
    }
}
