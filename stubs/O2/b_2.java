// The callback of a linked output: hands the ready surface output to the dual-surface node.
package O2;

import android.util.Log;
import app.plugins.PluginHandler;
import com.google.common.util.concurrent.FutureCallback;

public class b_2 implements FutureCallback<Object> {
    public final PluginHandler b;
    public final Object c;

    public b_2(int kind, PluginHandler b, Object c) {
        this.b = b;
        this.c = c;
    }

    @Override
    public void onSuccess(Object output) {
        ((T.d_2) b.primary).a.add(output);
    }

    @Override
    public void onFailure(Throwable t) {
        Log.w("DualSurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + c, t);
    }
}
