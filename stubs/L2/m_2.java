// Play billing's Purchase: c its JSON.
package L2;

import org.json.JSONObject;

public class m_2 {
    public final JSONObject c;

    public m_2(JSONObject c) {
        this.c = c;
    }
}
