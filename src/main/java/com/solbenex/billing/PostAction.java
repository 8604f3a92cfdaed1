package com.solbenex.billing;

import io.flutter.plugin.common.MethodChannel;

import L2.h_2;

import java.util.HashMap;

/** Work posted to the main thread. */
public final class PostAction implements Runnable {
  public final int kind;
  public final Object payload;
  public final Object extra;

  public PostAction(int kind, Object payload, Object extra) {
    this.kind = kind;
    this.payload = payload;
    this.extra = extra;
  }

  @Override
  public final void run() {
    // payload and extra must match kind, or the cast throws on the main thread. Kind 0 takes a
    // Waiter and h_2, kind 1 a SolbenexBilling and HashMap, and any other kind a MethodChannel.Result and the reply
    // value.
    switch (kind) {
      case 0 -> BillingSetupListener.failWaiter((SolbenexBilling.Waiter) PostAction.this.payload, (h_2) PostAction.this.extra);
      case 1 -> SolbenexBilling.sendPurchasesUpdate((SolbenexBilling) PostAction.this.payload, (HashMap) PostAction.this.extra);
      default -> SolbenexBilling.replySuccess((MethodChannel.Result) PostAction.this.payload, PostAction.this.extra);
    }
  }
}
