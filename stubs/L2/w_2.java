// Play billing's owned-purchases query task, run on the client's executor.
package L2;

import com.solbenex.billing.BillingCallback;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class w_2 implements Callable<Object> {
    private final d_2 client;
    private final BillingCallback listener;

    // The kind picks which of Play's tasks this is; the stand-in has only the owned query.
    public w_2(int kind, d_2 client, BillingCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Object call() {
        listener.onOwnedResult(d_2.result(0, ""), new ArrayList<>(client.owned));
        return null;
    }
}
