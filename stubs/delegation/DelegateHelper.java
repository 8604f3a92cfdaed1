// Stand-in for Play services' deferred lifecycle helper: the delegate once created, the operations waiting for it, and the saved state.
package delegation;

import android.os.Bundle;
import delegates.LifecycleDelegate;
import java.util.LinkedList;

public class DelegateHelper {
    public LifecycleDelegate lifecycleDelegate;
    public final LinkedList<Object> pendingOperations = new LinkedList<>();
    public Bundle savedState;
}
