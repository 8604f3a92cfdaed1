// Stand-in for the Play services logging service's binder proxy: it keeps the one-way calls it was handed.
package logging;

import android.os.Parcel;
import java.util.ArrayList;
import java.util.List;

public class LoggingServiceProxy {
    /** Each one-way call: its code and its data. */
    public final List<Object[]> calls = new ArrayList<>();

    public Parcel zaa() {
        return Parcel.obtain();
    }

    public void zad(int code, Parcel data) {
        calls.add(new Object[] {code, data});
    }
}
