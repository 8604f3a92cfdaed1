// Play billing's client built when the builder asks for automatic reconnection; the stand-in connects alike.
package L2;

import android.content.Context;

public class D_2 extends d_2 {
    public D_2(l7.c_2 pending, Context context, n_2 listener, b_2 builder) {
        super(pending, context, listener, builder);
    }

    public D_2(l7.c_2 pending, Context context, b_2 builder) {
        super(pending, context, builder);
    }
}
