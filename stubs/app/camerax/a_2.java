// Stand-in for Play's in-app update info: the offered update and the intent that starts its flow.
package app.camerax;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class a_2 {
    /** The store's flow screen; the intent carries the flow type as "type". */
    public static final String ACTION_FLOW = "com.android.vending.UPDATE_FLOW";
    /** versionCode, availability (2 available, 3 in progress) and install status (11 downloaded). */
    public final int a, b, c;
    /** Set by the app once it has launched this info's flow. */
    public boolean f;
    private final int allowedTypes;
    private final Context context;

    a_2(Context context, int versionCode, int availability, int installStatus, int allowedTypes) {
        this.context = context;
        a = versionCode;
        b = availability;
        c = installStatus;
        this.allowedTypes = allowedTypes;
    }

    public boolean a(int type) {
        return (allowedTypes & 1 << type) != 0;
    }

    // null when the flow type is not allowed for this update.
    public PendingIntent b(m_2 options) {
        if (!a(options.a)) return null;
        Intent flow = new Intent(ACTION_FLOW).setPackage("com.android.vending").putExtra("type", options.a);
        return PendingIntent.getActivity(context, options.a, flow, PendingIntent.FLAG_IMMUTABLE);
    }
}
