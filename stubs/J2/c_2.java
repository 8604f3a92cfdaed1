// share_plus's success manager: the pending Dart result (b) and whether it was answered (c).
package J2;

import java.util.concurrent.atomic.AtomicBoolean;

public class c_2 {
    public A6.p_2 b;
    public final AtomicBoolean c = new AtomicBoolean(false);
}
