// Stand-in for Play Core's context holder, from which the update manager is built.
package C3;

import android.content.Context;

public class j_2 {
    public final Context a;

    public j_2(Context context, byte unused) {
        a = context;
    }
}
