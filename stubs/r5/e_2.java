// Flutter secure storage: the preferences in use (c), the cipher for stored values (d), and how a biometric cipher is made ready (e).
package r5;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Cipher;

public class e_2 {
    public interface Factory {
        Cipher h(Context context, Cipher biometric) throws Exception;
    }

    public final Context b;
    public Object c;
    public Cipher d;
    public final Factory e;

    public e_2(Context b, Object c, Cipher d, Factory e) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    // Moves every value out of the encrypted preferences into prefs, encrypted with cipher.
    public void u(t5.b_2 from, SharedPreferences prefs, Cipher cipher) throws Exception {
        f(new HashMap<>(from.getAll()), prefs, cipher);
    }

    public static void f(HashMap<?, ?> values, SharedPreferences prefs, Cipher cipher) throws Exception {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<?, ?> v : values.entrySet()) {
            byte[] sealed = cipher.doFinal(String.valueOf(v.getValue()).getBytes(StandardCharsets.UTF_8));
            editor.putString((String) v.getKey(), Base64.encodeToString(sealed, Base64.NO_WRAP));
        }
        if (!editor.commit()) throw new IOException("Could not write the migrated values");
    }

    // The old keyset is dropped once its data lives elsewhere.
    public static void A(q7.k keys) {
        keys.a.edit().clear().commit();
    }
}
