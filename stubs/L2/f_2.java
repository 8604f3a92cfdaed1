// Play billing's BillingFlowParams.ProductDetailsParams: a the product to buy.
package L2;

public class f_2 {
    public final k a;

    public f_2(A1.f_2 builder) {
        this.a = (k) builder.b;
    }
}
