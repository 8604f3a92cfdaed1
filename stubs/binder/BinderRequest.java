// Stand-in for the request a Play services binder call sends: a name written into the parcel.
package binder;

import android.os.Parcel;
import android.os.Parcelable;

public class BinderRequest implements Parcelable {
    public final String name;

    public BinderRequest(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
