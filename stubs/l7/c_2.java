// Play billing's PendingPurchasesParams, which the client builder requires.
package l7;

public class c_2 {
    public c_2(int kind) {
    }
}
