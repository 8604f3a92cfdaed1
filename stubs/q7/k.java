// Tink's keyset store behind the encrypted preferences.
package q7;

import android.content.SharedPreferences;

public class k {
    public final SharedPreferences a;

    public k(SharedPreferences a) {
        this.a = a;
    }
}
