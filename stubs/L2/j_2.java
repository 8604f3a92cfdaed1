// Play billing's one-time purchase offer: a the formatted price, b micros, c currency, d the offer token.
package L2;

public class j_2 {
    public final String a;
    public final long b;
    public final String c;
    public final String d;

    public j_2(String a, long b, String c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
