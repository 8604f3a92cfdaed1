// Play billing's ProductDetails: b its JSON, c the product id, f the title, a() the one-time offer.
package L2;

import org.json.JSONObject;

public class k {
    public final JSONObject b;
    public final String c;
    public final String f;
    private final j_2 offer;

    public k(JSONObject b, j_2 offer) {
        this.b = b;
        this.c = b.optString("productId");
        this.f = b.optString("title");
        this.offer = offer;
    }

    public j_2 a() {
        return offer;
    }
}
