// Stand-in for Play's install state listener registry: while it holds listeners it receives the store's install status broadcasts.
package app.camerax;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class d_2 {
    /** Sent by the store with the install status as "status". */
    public static final String ACTION_STATUS = "com.android.vending.INSTALL_STATUS";
    public final Logger a = new Logger();
    public final Set<h4.b_2> d = new HashSet<>();
    private final Context context;
    private BroadcastReceiver receiver;

    d_2(Context context) {
        this.context = context;
    }

    // Listens for broadcasts only while listeners are registered.
    public synchronized void a() {
        if (!d.isEmpty() && receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    h4.c_2 state = new h4.c_2(intent.getIntExtra("status", 0));
                    for (h4.b_2 l : new ArrayList<>(d)) l.f(state);
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ACTION_STATUS), Context.RECEIVER_EXPORTED);
        } else if (d.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static final class Logger {
        public void f(String event) {
            Log.i("InAppUpdate", event);
        }
    }
}
