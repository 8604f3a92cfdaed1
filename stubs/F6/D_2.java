// A lazily computed value, picked by kind; 8 is the mutability flag a share pending intent needs.
package F6;

import android.app.PendingIntent;
import android.os.Build;
import kotlin.jvm.functions.Function0;

public class D_2 implements Function0<Object> {
    public final int a;

    public D_2(int a) {
        this.a = a;
    }

    @Override
    public Object invoke() {
        if (a != 8) throw new IllegalArgumentException("No value of kind " + a);
        return Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
    }
}
