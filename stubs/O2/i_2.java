// Play billing's subscription update params of a BillingFlowParams; one-time buys leave it empty.
package O2;

public class i_2 {
    public i_2(int kind) {
    }
}
