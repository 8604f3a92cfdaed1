/*
 * Runs the success step of a queued call, either posted to the main thread or directly from ready:
 * kind 0 queries owned purchases, any other kind replies that the connection succeeded.
 */
package com.solbenex.billing;

import io.flutter.plugin.common.MethodChannel;

public final class DeferredAction implements Runnable {

  public final int kind;
  public final SolbenexBilling billing;

  public final MethodChannel.Result result;

  public DeferredAction(SolbenexBilling billing, MethodChannel.Result result, int kind) {
    this.kind = kind;
    this.billing = billing;
    this.result = result;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0 -> SolbenexBilling.queryOwnedPurchases(billing, result);
      default -> SolbenexBilling.connectSuccess(billing, result);
    }
  }
}
