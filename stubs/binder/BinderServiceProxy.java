// Stand-in for a Play services binder proxy: it keeps the calls it was handed.
package binder;

import android.os.Parcel;
import java.util.ArrayList;
import java.util.List;

public class BinderServiceProxy {
    /** Each call: its code and its data. */
    public final List<Object[]> calls = new ArrayList<>();

    public Parcel zaa() {
        return Parcel.obtain();
    }

    public void zac(int code, Parcel data) {
        calls.add(new Object[] {code, data});
    }
}
