// Picked by kind: Play billing's PendingPurchasesParams, which the client builder requires, or a camera pipeline step.
package l7;

public class c_2 {
    public c_2(int kind) {
    }
}
