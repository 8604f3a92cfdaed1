// Play billing's BillingClient: b launches a purchase flow, c queries products, a consumes, d starts setup.
package L2;

import android.app.Activity;
import com.solbenex.billing.BillingCallback;

public abstract class c_2 {
    public abstract h_2 b(Activity activity, g_2 params);

    public abstract void c(o_2 params, BillingCallback listener);

    public abstract void a(i_2 params, BillingCallback listener);

    public abstract void d(e_2 listener);
}
