// Play billing's BillingClientStateListener.
package L2;

public interface e_2 {
    void onBillingSetupFinished(h_2 billingResult);

    void onBillingServiceDisconnected();
}
