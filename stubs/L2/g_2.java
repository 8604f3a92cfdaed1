// Play billing's BillingFlowParams: b the obfuscated account id, d the products to buy.
package L2;

import java.util.List;

public class g_2 {
    public boolean a;
    public String b;
    public O2.i_2 c;
    public List<f_2> d;
    public List<Object> e;
}
