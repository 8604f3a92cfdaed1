/*
 * Handles five channel calls (connect, products, buy, owned, consume) by passing each to ready,
 * which queues the work until the billing client is connected, then issues the Play request and
 * answers with plain maps and lists. Replies are posted as PostAction kind 2, and purchase updates
 * as kind 1, which ends in a "purchases" call. Product details from successful queries are cached
 * in details, and buy answers with code 4 for any id not found there, so products must run first.
 * The waiting list and connecting flag are shared with BillingSetupListener under the waiting
 * lock.
 */
package com.solbenex.billing;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import L2.D_2;
import L2.d_2;
import L2.g_2;
import L2.h_2;
import L2.k;
import L2.m_2;
import L2.n_2;
import L2.q_2;
import L2.w_2;

import M.j_2;

import O2.i_2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.zzbl;
import com.google.android.gms.internal.play_billing.zzca;
import com.google.android.gms.internal.play_billing.zzjs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridges the "solbenex/billing" channel to the Play billing client. It is also the purchases-updated
 * listener, and every reply and channel send is posted to the main thread.
 */
public final class SolbenexBilling implements n_2 {

  private final Activity activity;
  private final MethodChannel channel;
  /**
   * Bound to the main looper; every reply and the purchases update go through this handler.
   */
  private final Handler main = new Handler(Looper.getMainLooper());
  /**
   * Null until the first client() call, then reused for every later request.
   */
  private L2.c_2 client;

  // ProductDetails by product id, kept from the last product query so buy can find them.
  private final Map<String, k> details = new HashMap<>();

  // Actions waiting for the billing client to connect.
  private final java.util.List<Waiter> waiting = new ArrayList<>();
  /**
   * True while a connection started by ready is outstanding; set under the waiting lock and
   * cleared by BillingSetupListener.
   */
  private boolean connecting = false;

  private SolbenexBilling(Activity activity, BinaryMessenger messenger) {
    this.activity = activity;
    this.channel = new MethodChannel(messenger, "solbenex/billing");
    // register discards the new instance, so it stays reachable only through the handler set here.
    channel.setMethodCallHandler(this::onCall);
  }

  public static void register(Activity activity, BinaryMessenger messenger) {
    new SolbenexBilling(activity, messenger);
  }

  /** Lazily build the Play billing client. */
  private L2.c_2 client() {
    if (client == null) {
      Context context = activity.getApplicationContext();
      L2.b_2 builder = new L2.b_2(context);
      // The builder takes this object as its purchases listener, so Play updates arrive at
      // onPurchasesUpdated.
      builder.c = this;
      builder.a = new l7.c_2(22);
      builder.d = true;
      if (context == null) {
        throw new IllegalArgumentException("Please provide a valid Context.");
      }
      if (builder.c == null) {
        throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
      }
      if (builder.a == null) {
        throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
      }
      builder.a.getClass();
      d_2 billingClient;
      // builder.c was set to this a few lines above, so this branch is the one taken.
      if (builder.c != null) {
        l7.c_2 pendingParams = builder.a;
        SolbenexBilling listener = builder.c;
        // builder.a() picks between D_2 and d_2; ready and queryOwned later cast the client to
        // d_2.
        billingClient = builder.a()
            ? new D_2(pendingParams, context, listener, builder)
            : new d_2(pendingParams, context, listener, builder);
      } else {
        l7.c_2 pendingParams = builder.a;
        billingClient = builder.a()
            ? new D_2(pendingParams, context, builder)
            : new d_2(pendingParams, context, builder);
      }
      client = billingClient;
    }
    return client;
  }

  public static void handleCall(SolbenexBilling billing, MethodCall call, MethodChannel.Result result) {
    billing.onCall(call, result);
  }

  private void onCall(MethodCall call, MethodChannel.Result result) {
    try {
      // Only exceptions thrown while this switch runs become result.error; work run later from a
      // posted waiter is outside this try.
      switch (call.method) {
        case "connect" -> ready(new DeferredAction(this, result, 1), (billingResult) -> replyConnectFailure(this, result, billingResult));
        case "products" -> products(call, result);
        case "buy" -> buy(call, result);
        case "owned" -> owned(result);
        case "consume" -> consume(call, result);
        default -> result.notImplemented();
      }
    } catch (Exception e) {
      // A null exception message is replaced with a fixed text so the error always carries a
      // message.
      result.error("billing", e.getMessage() == null ? "Google Play billing error" : e.getMessage(), null);
    }
  }

  private void products(MethodCall call, MethodChannel.Result result) {
    List<String> ids = call.argument("ids");
    // A null or empty id list is answered with an empty list at once, without connecting.
    if (ids == null || ids.isEmpty()) {
      reply(result, new ArrayList<>());
      return;
    }
    ready(
        () -> queryProductDetails(this, ids, result),
        (billingResult) -> replyProductsFailure(this, result, billingResult)
    );
  }

  public static void replyProductsResult(
      SolbenexBilling billing,
      MethodChannel.Result result,
      h_2 billingResult,
      q_2 details) {
    billing.onProductDetails(result, billingResult, details);
  }

  private void onProductDetails(MethodChannel.Result result, h_2 billingResult, q_2 productDetails) {
    java.util.ArrayList<Map<String, Object>> items = new ArrayList<>();
    // Any non-zero code, or null details, gives an empty list; the code itself is not passed back.
    if (billingResult.a == 0) {
      if (productDetails != null)
        for (k d : (List<k>) productDetails.a) {
          // Each returned product is cached by id, replacing an older entry with the same id;
          // entries are never removed.
          details.put(d.c, d);
          L2.j_2 offer = d.a();
          Map<String, Object> item = new HashMap<>();
          item.put("id", d.c);
          item.put("title", d.f);
          // When a() returns null the product is still listed, with empty price, 0 micros and
          // empty currency.
          item.put("price", offer == null ? "" : offer.a);
          item.put("micros", offer == null ? 0L : offer.b);
          item.put("currency", offer == null ? "" : offer.c);
          items.add(item);
        }
    }
    reply(result, items);
  }

  public static void replyProductsFailure(
      SolbenexBilling billing,
      MethodChannel.Result result,
      h_2 billingResult) {
    billing.onProductsFailed(result, billingResult);
  }

  private void onProductsFailed(MethodChannel.Result result, h_2 billingResult) {
    // A connection failure looks the same as finding no products: an empty list.
    reply(result, new ArrayList<>());
  }

  private void buy(MethodCall call, MethodChannel.Result result) {
    String id = call.argument("id");
    String account = call.argument("account");
    // id and account are read now but used only after the client has connected.
    ready(() -> buyProduct(this, id, result, account), (billingResult) -> replyBuyFailure(this, result, billingResult));
  }

  private void startPurchase(
      String id,
      MethodChannel.Result result,
      String account) {
    // A null id or one missing from details replies code 4 and never opens the purchase flow.
    k detail = id == null ? null : details.get(id);
    if (detail == null) {
      Map<String, Object> err = new HashMap<>();
      err.put("code", 4);
      err.put("message", "This coin pack is not on Google Play yet.");
      reply(result, err);
      return;
    }
    java.util.ArrayList<L2.f_2> list = new java.util.ArrayList<>();
    A1.f_2 paramsBuilder = new A1.f_2(23);
    paramsBuilder.b = detail;
    // The offer token is copied only when both a() and its d are non-null.
    if (detail.a() != null) {
      detail.a().getClass();
      String offerToken = detail.a().d;
      if (offerToken != null) {
        paramsBuilder.c = offerToken;
      }
    }
    zzbl.zzc((k) paramsBuilder.b, "ProductDetails is required for constructing ProductDetailsParams.");
    list.add(new L2.f_2(paramsBuilder));
    java.util.ArrayList<L2.f_2> productDetailsParamsList = new java.util.ArrayList<>(list);
    // An empty account is turned into null before it is set on the flow params.
    if (account == null || account.isEmpty()) {
      account = null;
    }
    L2.c_2 billingClient = client();
    Activity activity2 = activity;
    // The list always holds exactly the one entry added above, so this exception is not reached
    // here.
    if (productDetailsParamsList.isEmpty()) {
      throw new IllegalArgumentException("Details of the products must be provided.");
    } else {
      Iterator<L2.f_2> it = productDetailsParamsList.iterator();

      // Checks each param for null; once the iterator is exhausted the flow params are built and
      // the method returns.
      while (true) {
        if (!it.hasNext()) {
          L2.g_2 billingFlowParams = new L2.g_2();
          // Set when the first product's JSON has a non-empty packageName.
          billingFlowParams.a = !((L2.f_2) productDetailsParamsList.get(0)).a.b.optString("packageName").isEmpty();
          billingFlowParams.b = account;
          // TextUtils.isEmpty(null) is true, so the first flag is false and the exception below is
          // never thrown.
          boolean hasNotValidOldPurchaseDetails = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
          boolean hasNotValidTransactionId = TextUtils.isEmpty(null);
          if (hasNotValidOldPurchaseDetails && !hasNotValidTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
          } else {
            billingFlowParams.c = new i_2(22);
            billingFlowParams.e = new ArrayList<>();
            billingFlowParams.d = zzca.zzj(productDetailsParamsList);
            // Replies with the launch result code only; the purchase outcome later reaches
            // onPurchasesUpdated.
            reply(result, code(billingClient.b(activity2, billingFlowParams)));
            return;
          }
        }

        L2.f_2 productDetailsParams = it.next();
        if (productDetailsParams == null) {
          throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
        }
      }
    }
  }

  public static void replyBuyFailure(
      SolbenexBilling billing,
      MethodChannel.Result result,
      h_2 billingResult) {
    billing.onBuyFailed(result, billingResult);
  }

  private void onBuyFailed(MethodChannel.Result result, h_2 billingResult) {
    // Unlike connect and consume, the buy failure map carries no "ok" key.
    reply(result, code(billingResult));
  }

  private void consume(MethodCall call, MethodChannel.Result result) {
    String token = call.argument("token");
    // A null or empty token replies ok false with code -1 and no message, without connecting.
    if (token == null || token.isEmpty()) {
      Map<String, Object> err = new HashMap<>();
      err.put("ok", false);
      err.put("code", -1);
      reply(result, err);
      return;
    }
    ready(
        () -> consumePurchase(this, token, result),
        (billingResult) -> replyConsumeFailure(this, result, billingResult)
    );
  }

  public static void replyConsumeFailure(
      SolbenexBilling billing,
      MethodChannel.Result result,
      h_2 billingResult) {
    billing.onConsumeFailed(result, billingResult);
  }

  private void onConsumeFailed(MethodChannel.Result result, h_2 billingResult) {
    Map<String, Object> m = code(billingResult);
    m.put("ok", false);
    reply(result, m);
  }

  private void owned(MethodChannel.Result result) {
    // DeferredAction kind 0 runs the owned query; BillingCallback kind 0 turns a connection
    // failure into an empty list.
    ready(new DeferredAction(this, result, 0), new BillingCallback(this, result, 0));
  }

  public static void replyOwnedResult(
      SolbenexBilling billing,
      MethodChannel.Result result,
      h_2 billingResult,
      List purchases) {
    billing.onOwnedResult(result, billingResult, purchases);
  }

  private void onOwnedResult(MethodChannel.Result result, h_2 billingResult, List<m_2> purchases) {
    java.util.ArrayList<Map<String, Object>> items = new ArrayList<>();
    // A non-zero code or a null list gives an empty list.
    if (billingResult.a == 0 && purchases != null) for (m_2 p : purchases) items.add(map(p));
    reply(result, items);
  }

  public static void replyEmptyOwned(
      SolbenexBilling billing,
      MethodChannel.Result result,
      h_2 billingResult) {
    billing.onOwnedFailed(result, billingResult);
  }

  private void onOwnedFailed(MethodChannel.Result result, h_2 billingResult) {
    reply(result, new ArrayList<>());
  }

  public static void connectSuccess(
      SolbenexBilling billing,
      MethodChannel.Result result) {
    billing.onConnected(result);
  }

  private void onConnected(MethodChannel.Result result) {
    Map<String, Object> m = new HashMap<>();
    m.put("ok", true);
    m.put("code", 0);
    m.put("message", "");
    reply(result, m);
  }

  public static void replyConnectFailure(
      SolbenexBilling billing,
      MethodChannel.Result result,
      h_2 billingResult) {
    billing.onConnectFailed(result, billingResult);
  }

  private void onConnectFailed(MethodChannel.Result result, h_2 billingResult) {
    Map<String, Object> m = code(billingResult);
    m.put("ok", false);
    reply(result, m);
  }

  /** Play reports updated purchases; they are forwarded over the channel on the main thread. */
  @Override
  public void onPurchasesUpdated(h_2 billingResult, List<m_2> purchases) {
    java.util.ArrayList<Map<String, Object>> items = new ArrayList<>();
    // Purchases are mapped whatever the code; a null list sends an empty "purchases" list along
    // with code and message.
    if (purchases != null) for (m_2 p : purchases) items.add(map(p));
    Map<String, Object> m = new HashMap<>();
    m.put("code", billingResult.a);
    m.put("message", billingResult.c == null ? "" : billingResult.c);
    m.put("purchases", items);
    main.post(new PostAction(1, this, m));
  }

  public static void sendPurchasesUpdate(
      SolbenexBilling billing,
      HashMap map) {
    billing.sendPurchases(map);
  }

  private void sendPurchases(Map map) {
    // Failures while sending to the channel are ignored.
    try {
      // A null callback means any reply from the Dart side is not handled.
      channel.invokeMethod("purchases", map, null);
    } catch (Exception crash) {
    }
  }

  private static Map<String, Object> map(m_2 p) {
    Map<String, Object> m = new HashMap<>();
    // Prefer "token", falling back to "purchaseToken".
    JSONObject json = p.c;
    // If the JSON has only purchaseToken "abc", optString("token", "abc") returns "abc".
    m.put("token", json.optString("token", json.optString("purchaseToken")));
    JSONObject json2 = p.c;
    String rawOrderId = json2.optString("orderId");

    boolean empty = TextUtils.isEmpty(rawOrderId);

    String orderId;
    // An absent or empty orderId is sent as an empty string; otherwise the value is read again and
    // sent.
    if ((empty ? null : rawOrderId) == null) {
      orderId = "";
    } else {
      orderId = json2.optString("orderId");
      if (TextUtils.isEmpty(orderId)) {
        orderId = null;
      }
    }
    m.put("orderId", orderId);

    java.util.ArrayList<String> ids = new java.util.ArrayList<>();
    // A productIds array wins over a single productId; with neither key, products is an empty
    // list.
    if (json2.has("productIds")) {
      JSONArray productIds = json2.optJSONArray("productIds");
      if (productIds != null) {
        for (int i = 0; i < productIds.length(); i++) {
          ids.add(productIds.optString(i));
        }
      }
    } else if (json2.has("productId")) {
      ids.add(json2.optString("productId"));
    }
    m.put("products", new java.util.ArrayList<>(ids));

    // purchaseState 4 is reported as 2 (pending), anything else as 1 (purchased).
    m.put("state", json2.optInt("purchaseState", 1) != 4 ? 1 : 2);
    // A missing acknowledged flag counts as true.
    m.put("acknowledged", json2.optBoolean("acknowledged", true));

    String accountId = json2.optString("obfuscatedAccountId");
    String profileId = json2.optString("obfuscatedProfileId");

    L2.a_2 accountInfo = null;
    // optString returns an empty string rather than null for a missing key, so accountInfo is
    // always built.
    if (accountId != null || profileId != null) {
      accountInfo = new L2.a_2(accountId, 0, false);
    }

    String account = "";
    if (accountInfo != null && accountInfo.b != null) {
      account = accountInfo.b;
    }
    m.put("account", account);
    // A missing purchaseTime gives 0.
    m.put("time", json2.optLong("purchaseTime"));
    return m;
  }

  /**
   * Gives the code and message shape shared by the connect, buy, consume and purchase-update
   * replies.
   */
  private static Map<String, Object> code(h_2 billingResult) {
    Map<String, Object> m = new HashMap<>();
    m.put("code", billingResult.a);
    m.put("message", billingResult.c == null ? "" : billingResult.c);
    return m;
  }

  public static void replyConsumeResult(
      SolbenexBilling billing,
      MethodChannel.Result result,
      h_2 billingResult,
      String outToken) {
    billing.onConsumed(result, billingResult, outToken);
  }

  private void onConsumed(MethodChannel.Result result, h_2 billingResult, String outToken) {
    Map<String, Object> m = code(billingResult);
    // Codes 0 and 8 both report ok true; the consumed token is not returned.
    m.put("ok", billingResult.a == 0 || billingResult.a == 8);
    reply(result, m);
  }

  /** Run {@code action} once the billing client is connected (connect lazily if needed). */
  private void ready(Runnable action, FailCallback f) {
    L2.c_2 c = client();
    d_2 billingClient = (d_2) c;
    // Work runs at once only when the d_2 client reports z or E() true; otherwise it is queued.
    if (!(billingClient.z || billingClient.E()))
      {
        // With two calls before setup finishes, both are queued but only the first starts a
        // connection, since the second sees connecting true.
        synchronized (waiting) {
          waiting.add(new Waiter(action, f));
          if (connecting) return;
          connecting = true;
        }
        // Called outside the lock; the listener later drains every queued waiter, including ones
        // added after this call.
        c.d(new BillingSetupListener(this));
        return;
      }

    // Already connected: run right away.
    action.run();
  }

  /** Hop to main before touching a result. */
  private void reply(MethodChannel.Result result, Object value) {
    // PostAction kind 2 calls replySuccess on the main thread.
    main.post(new PostAction(2, result, value));
  }

  public static void replySuccess(MethodChannel.Result result, Object value) {
    deliver(result, value);
  }

  private static void deliver(MethodChannel.Result result, Object value) {
    // Failures while replying are ignored.
    try {
      result.success(value);
    } catch (Exception e) {
    }
  }

  public static Handler getMainHandler(SolbenexBilling billing) {
    return billing.main;
  }

  /**
   * Returns the live list, which BillingSetupListener also uses as its lock.
   */
  public static List getWaiting(SolbenexBilling billing) {
    return billing.waiting;
  }

  public static void clearConnecting(SolbenexBilling billing) {
    billing.connecting = false;
  }

  public static void queryOwnedPurchases(
      SolbenexBilling billing,
      MethodChannel.Result result) {
    billing.queryOwned(result);
  }

  private void queryOwned(MethodChannel.Result result) {
    L2.c_2 billingClient = client();
    // Kind 7 matters only if failed() is called, which would send the products failure reply.
    BillingCallback listener = new BillingCallback(this, result, 7);

    d_2 currentClient = (d_2) billingClient;
    currentClient.getClass();
    // When the query cannot be scheduled, report the error result with an empty list.
    if (d_2.f(
            new w_2(0, currentClient, listener),
            30000L,
            new j_2(5, currentClient, listener),
            currentClient.g(),
            currentClient.e())
        == null) {
      h_2 billingResult = currentClient.j();
      currentClient.r(9, billingResult, zzjs.MISSING_RESULT_FROM_EXECUTE_ASYNC);
      // zzca.zzk() is passed as the purchases, so onOwnedResult replies with an empty list.
      listener.onOwnedResult(billingResult, zzca.zzk());
    }
  }

  public static void queryProductDetails(
      SolbenexBilling billing,
      List<String> list,
      MethodChannel.Result result) {
    billing.queryProducts(list, result);
  }

  private void queryProducts(List<String> list, MethodChannel.Result result) {
    ArrayList<L2.p_2> productList = new ArrayList<>();
    for (String id : list) {
      L2.i_2 builder = new L2.i_2(1);
      builder.b = id;
      if (id == null) {
        throw new IllegalArgumentException("Product id must be provided.");
      }
      productList.add(new L2.p_2(builder));
    }

    L2.o_2 request = new L2.o_2();
    if (productList.isEmpty()) {
      throw new IllegalArgumentException("Product list cannot be empty.");
    }

    HashSet<String> productTypes = new HashSet<>();
    for (L2.p_2 p : productList) {
      p.getClass();
      // Every product is tagged "inapp", so the size check below never exceeds one.
      productTypes.add("inapp");
    }

    if (productTypes.size() > 1) {
      throw new IllegalArgumentException("All products should be of the same product type.");
    }

    request.a = zzca.zzj(productList);
    if (request.a == null) {
      throw new IllegalArgumentException("Product list must be set to a non empty list.");
    }

    // The request is copied into a new o_2 that carries only the product list.
    L2.o_2 detailsRequest = new L2.o_2();
    detailsRequest.a = request.a;
    L2.c_2 billingClient = client();
    // Kind 5: results arrive at onProductsResult and end in onProductDetails.
    BillingCallback listener = new BillingCallback(this, result, 5);
    billingClient.c(detailsRequest, listener);
  }

  public static void consumePurchase(
      SolbenexBilling billing,
      String token,
      MethodChannel.Result result) {
    billing.consumeNow(token, result);
  }

  private void consumeNow(String token, MethodChannel.Result result) {
    L2.c_2 billingClient = client();

    // consume has already rejected null and empty tokens before this runs.
    if (token == null) {
      throw new IllegalArgumentException("Purchase token must be set");
    }

    L2.i_2 consumeParams = new L2.i_2(0);
    consumeParams.b = token;
    // Kind 6: the outcome arrives at onConsumeResult and ends in onConsumed.
    BillingCallback listener = new BillingCallback(this, result, 6);
    billingClient.a(consumeParams, listener);
  }

  public static void buyProduct(
      SolbenexBilling billing,
      String id,
      MethodChannel.Result result,
      String account) {
    billing.startPurchase(id, result, account);
  }

  /**
   * Pairs the success step with the failure reply for one queued call; BillingSetupListener calls
   * exactly one of them.
   */
  public static final class Waiter {
    final Runnable then;
    final FailCallback fail;

    public Waiter(Runnable then, FailCallback fail) {
      this.then = then;
      this.fail = fail;
    }
  }

  /**
   * Receives the failed result when a queued call cannot run, either after a setup code other than
   * 0 or after a disconnect.
   */
  public interface FailCallback {
    void failed(h_2 billingResult);
  }
}
