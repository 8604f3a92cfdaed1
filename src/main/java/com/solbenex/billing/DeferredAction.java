package com.solbenex.billing;

import A6.r_2;

public final class DeferredAction implements Runnable {

  public final int kind;
  public final SolbenexBilling billing;

  public final r_2 result;

  public DeferredAction(SolbenexBilling billing, r_2 result, int kind) {
    this.kind = kind;
    this.billing = billing;
    this.result = result;
  }

  @Override
  public final void run() {
    // Kind 0 queries owned purchases; any other kind replies a successful connect.
    switch (kind) {
      case 0 -> SolbenexBilling.queryOwnedPurchases(billing, result);
      default -> SolbenexBilling.connectSuccess(billing, result);
    }
  }
}
