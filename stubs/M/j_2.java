// Play billing's timeout for the owned-purchases query: answers SERVICE_TIMEOUT with no purchases.
package M;

import L2.d_2;
import com.solbenex.billing.BillingCallback;
import java.util.ArrayList;

public class j_2 implements Runnable {
    private final BillingCallback listener;

    // The kind picks which of Play's timeouts this is; the stand-in has only the owned query's.
    public j_2(int kind, d_2 client, BillingCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onOwnedResult(d_2.result(-3, "Timeout"), new ArrayList<>());
    }
}
