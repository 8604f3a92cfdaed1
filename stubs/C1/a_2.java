// Play billing's BillingResult builder: b the response code, a the debug message.
package C1;

import L2.h_2;

public class a_2 {
    public int b;
    public String a;

    public h_2 a() {
        return new h_2(b, a);
    }
}
