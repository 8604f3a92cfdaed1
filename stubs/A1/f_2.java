// Play billing's ProductDetailsParams builder: b the ProductDetails, c the offer token.
package A1;

public class f_2 {
    public Object b;
    public String c;

    // The kind picks which of Play's builders this is; the stand-in has only this one.
    public f_2(int kind) {
    }
}
