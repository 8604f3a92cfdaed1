// Stand-in for the Play services logging service's binder proxy: a binder proxy whose one-way calls it keeps too.
package logging;

import android.os.Parcel;

public class LoggingServiceProxy extends binder.BinderServiceProxy {
    public void zad(int code, Parcel data) {
        zac(code, data);
    }
}
