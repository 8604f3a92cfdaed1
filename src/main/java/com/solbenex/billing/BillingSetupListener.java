/*
 * Completes every queued Waiter once a connection attempt ends. Each callback clears connecting,
 * copies and empties the shared waiting list under its lock, then posts each waiter to the main
 * handler. After setup, code 0 runs then and other codes run fail; a disconnect fails all of them
 * with a code -1 result.
 */
package com.solbenex.billing;

import L2.e_2;
import L2.h_2;

import java.util.ArrayList;

class BillingSetupListener implements e_2 {

  final  SolbenexBilling billing;

  public BillingSetupListener(SolbenexBilling billing) {
    this.billing = billing;
  }

  private static void completeWaiter(
     boolean success,
     SolbenexBilling.Waiter    w,
     h_2 billingResult) {
    if (success) {
      w.then.run();
    } else {
      w.fail.failed(billingResult);
    }
  }

  private static void failWaiterNow(SolbenexBilling.Waiter w, h_2 billingResult) {
    w.fail.failed(billingResult);
  }

  public static void failWaiter(SolbenexBilling.Waiter w, h_2 billingResult) {
    failWaiterNow(w, billingResult);
  }

  @Override
  public void onBillingSetupFinished(h_2 billingResult) {
    ArrayList<SolbenexBilling.Waiter> pending;
    // Copying and clearing under the lock lets a later ready call queue a new waiter and start
    // another connection instead of joining this batch.
    synchronized (SolbenexBilling.getWaiting(billing)) {
      SolbenexBilling.clearConnecting(billing);
      pending = new ArrayList(SolbenexBilling.getWaiting(billing));
      SolbenexBilling.getWaiting(billing).clear();
    }

    boolean ok = billingResult.a == 0;
    for (SolbenexBilling.Waiter w : pending) {
      final boolean fok = ok;
      final SolbenexBilling.Waiter fw = w;
      final h_2 finalResult = billingResult;
      SolbenexBilling.getMainHandler(billing).post(() -> completeWaiter(fok, fw, finalResult));
    }
  }

  @Override
  public void onBillingServiceDisconnected() {
    ArrayList<SolbenexBilling.Waiter> pending;
    synchronized (SolbenexBilling.getWaiting(billing)) {
      SolbenexBilling.clearConnecting(billing);
      pending = new ArrayList(SolbenexBilling.getWaiting(billing));
      SolbenexBilling.getWaiting(billing).clear();
    }

    C1.a_2 resultBuilder = h_2.a();
    resultBuilder.b = -1;
    resultBuilder.a = "Google Play disconnected";
    final h_2 disconnected = resultBuilder.a();

    for (SolbenexBilling.Waiter w : pending) {
      // PostAction kind 0 calls failWaiter, so each waiter gets this -1 result through its fail
      // callback.
      SolbenexBilling.getMainHandler(billing).post(new PostAction(0, w, disconnected));
    }
  }
}
