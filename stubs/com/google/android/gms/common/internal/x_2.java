// Stand-in for the telemetry data the Play services logging call carries: its version and the method entries it counts.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;
import apiclient.ApiClientOptions;

public class x_2 implements ApiClientOptions, Parcelable {
    public final int version;
    public final int entries;

    public x_2(int version, int entries) {
        this.version = version;
        this.entries = entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(entries);
    }
}
