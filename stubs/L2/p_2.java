// Play billing's QueryProductDetailsParams.Product: a the product id.
package L2;

public class p_2 {
    final String a;

    public p_2(i_2 builder) {
        this.a = builder.b;
    }
}
