// Stand-in for ExoPlayer's handler wrapper: the Android handler it wraps.
package common;

import android.os.Handler;

public class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }
}
