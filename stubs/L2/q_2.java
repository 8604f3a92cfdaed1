// Play billing's product details query result: a the list of ProductDetails.
package L2;

import java.util.List;

public class q_2 {
    public final List<k> a;

    public q_2(List<k> a) {
        this.a = a;
    }
}
