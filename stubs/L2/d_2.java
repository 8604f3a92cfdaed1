// Play billing's BillingClient as a local store: it sells nothing until a test sets paid.
package L2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.android.gms.internal.play_billing.zzjs;
import com.solbenex.billing.BillingCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import org.json.JSONObject;

public class d_2 extends c_2 {
    // Test switches only: the code and message setup answers, and whether a buy is paid.
    public static int setupCode = 0;
    public static String setupMessage = "";
    public static boolean paid = false;

    // The store's catalog: product id, title, price in micros (USD).
    private static final Object[][] CATALOG = {
        {"coins_100", "100 coins", 990_000L}, {"coins_500", "500 coins", 3_990_000L}};

    /** True once setup has succeeded. */
    public volatile boolean z;
    final List<m_2> owned = new CopyOnWriteArrayList<>();
    private final Context context;
    private final n_2 listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "billing");
        t.setDaemon(true);
        return t;
    });

    public d_2(l7.c_2 pending, Context context, n_2 listener, b_2 builder) {
        this.context = context;
        this.listener = listener;
    }

    public d_2(l7.c_2 pending, Context context, b_2 builder) {
        this(pending, context, null, builder);
    }

    public static h_2 result(int code, String message) {
        return new h_2(code, message);
    }

    /** isReady. */
    public boolean E() {
        return z;
    }

    /** Setup answers on the main thread, as Play's service connection does. */
    @Override
    public void d(e_2 setupListener) {
        main.post(() -> {
            z = setupCode == 0;
            setupListener.onBillingSetupFinished(result(setupCode, setupMessage));
        });
    }

    @Override
    public void c(o_2 params, BillingCallback callback) {
        List<k> found = new ArrayList<>();
        for (p_2 p : params.a) {
            for (Object[] row : CATALOG) {
                if (!row[0].equals(p.a)) continue;
                long micros = (Long) row[2];
                found.add(new k(new JSONObject(Map.of("productId", row[0], "type", "inapp", "title", row[1],
                        "packageName", context.getPackageName())),
                        new j_2(String.format(Locale.US, "$%.2f", micros / 1e6), micros, "USD", "offer-" + row[0])));
            }
        }
        callback.onProductsResult(result(0, ""), new q_2(found));
    }

    /** The flow launches; its outcome reaches the purchases listener later, paid only when a test says so. */
    @Override
    public h_2 b(Activity activity, g_2 params) {
        List<m_2> bought = new ArrayList<>();
        if (paid) {
            for (f_2 p : params.d) {
                Map<String, Object> json = new HashMap<>();
                json.put("orderId", "GPA." + UUID.randomUUID());
                json.put("purchaseToken", UUID.randomUUID().toString());
                json.put("productIds", List.of(p.a.c));
                json.put("purchaseState", 0);
                json.put("acknowledged", false);
                json.put("purchaseTime", System.currentTimeMillis());
                // Play leaves the account out of a purchase made without one.
                if (params.b != null) json.put("obfuscatedAccountId", params.b);
                bought.add(new m_2(new JSONObject(json)));
            }
        }
        owned.addAll(bought);
        h_2 outcome = paid ? result(0, "") : result(1, "The payment was not completed");
        main.post(() -> listener.onPurchasesUpdated(outcome, bought));
        return result(0, "");
    }

    @Override
    public void a(i_2 params, BillingCallback callback) {
        boolean had = owned.removeIf(p -> params.b.equals(p.c.optString("purchaseToken")));
        callback.onConsumeResult(had ? result(0, "") : result(8, "Item not owned"), params.b);
    }

    /** Runs task on executor; onTimeout runs on handler if it is not done in time. Null if not scheduled. */
    public static Future<?> f(Callable<?> task, long timeoutMs, Runnable onTimeout, Handler handler,
            ExecutorService executor) {
        Future<?> future;
        try {
            future = executor.submit(task);
        } catch (RejectedExecutionException e) {
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                onTimeout.run();
            }
        }, timeoutMs);
        return future;
    }

    public Handler g() {
        return main;
    }

    public ExecutorService e() {
        return executor;
    }

    /** The result when a task could not be scheduled. */
    public h_2 j() {
        return result(-1, "Service connection is disconnected");
    }

    public void r(int reason, h_2 billingResult, zzjs failure) {
        Log.w("billing", failure + " (" + reason + "): " + billingResult.a);
    }
}
