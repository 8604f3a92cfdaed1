// Play billing's QueryProductDetailsParams: a the products asked for.
package L2;

import java.util.List;

public class o_2 {
    public List<p_2> a;
}
