// Play billing's BillingResult: a the response code, c the debug message.
package L2;

public class h_2 {
    public final int a;
    public final String c;

    public h_2(int a, String c) {
        this.a = a;
        this.c = c;
    }

    public static C1.a_2 a() {
        return new C1.a_2();
    }
}
