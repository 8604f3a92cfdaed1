// EncryptedSharedPreferences stand-in: the preferences it keeps (here unencrypted).
package t5;

import android.content.SharedPreferences;
import java.util.Map;

public class b_2 {
    public final SharedPreferences a;

    public b_2(SharedPreferences a) {
        this.a = a;
    }

    public Map<String, ?> getAll() {
        return a.getAll();
    }
}
