/*
 * Routes billing client results for one channel call back into SolbenexBilling. The three
 * on...Result methods forward their result unchanged, while failed uses kind to pick which failure
 * reply to send. Both paths end in reply, so the channel result is answered on the main thread.
 */
package com.solbenex.billing;

import io.flutter.plugin.common.MethodChannel;

import L2.h_2;
import L2.q_2;

import java.util.List;

public final class BillingCallback
    implements SolbenexBilling.FailCallback {

  public final SolbenexBilling billing;
  public final MethodChannel.Result result;
  /**
   * Read only by failed: 0 owned, 1 consume, 2 buy, 3 connect, any other value products.
   * SolbenexBilling creates instances with 0, 5, 6 and 7.
   */
  public final int kind;

  public BillingCallback(SolbenexBilling billing, MethodChannel.Result result, int kind) {
    this.kind = kind;
    this.billing = billing;
    this.result = result;
  }

  public void onConsumeResult(h_2 billingResult, String outToken) {
    SolbenexBilling.replyConsumeResult(billing, result, billingResult, outToken);
  }

  public void onProductsResult(h_2 billingResult, q_2 details) {
    SolbenexBilling.replyProductsResult(billing, result, billingResult, details);
  }

  public void onOwnedResult(h_2 billingResult, List purchases) {
    SolbenexBilling.replyOwnedResult(billing, result, billingResult, purchases);
  }

  @Override
  public void failed(h_2 billingResult) {
    switch (kind) {
      case 0 -> SolbenexBilling.replyEmptyOwned(billing, result, billingResult);
      case 1 -> SolbenexBilling.replyConsumeFailure(billing, result, billingResult);
      case 2 -> SolbenexBilling.replyBuyFailure(billing, result, billingResult);
      case 3 -> SolbenexBilling.replyConnectFailure(billing, result, billingResult);
      default -> SolbenexBilling.replyProductsFailure(billing, result, billingResult);
    }
  }
}
