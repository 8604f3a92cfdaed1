// share_plus's success manager: the pending Dart result (b) and whether it was answered (c).
package J2;

import io.flutter.plugin.common.MethodChannel;
import java.util.concurrent.atomic.AtomicBoolean;

public class c_2 {
    public MethodChannel.Result b;
    public final AtomicBoolean c = new AtomicBoolean(false);
}
