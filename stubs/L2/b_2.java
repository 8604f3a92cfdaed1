// Play billing's BillingClient.Builder: a pending purchases params, c the purchases listener, d automatic reconnection.
package L2;

import android.content.Context;

public class b_2 {
    public l7.c_2 a;
    public com.solbenex.billing.SolbenexBilling c;
    public boolean d;

    public b_2(Context context) {
    }

    /** True when the client should reconnect by itself. */
    public boolean a() {
        return d;
    }
}
