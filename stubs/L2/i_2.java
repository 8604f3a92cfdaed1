// Play billing's builder for a queried Product (b its id) and for ConsumeParams (b the purchase token).
package L2;

public class i_2 {
    public String b;

    // The kind picks which of Play's builders this is; the stand-in reads only b.
    public i_2(int kind) {
    }
}
