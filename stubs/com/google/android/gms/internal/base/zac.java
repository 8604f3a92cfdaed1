// Stand-in for Play services' parcel writer: a parcelable with a presence flag, a binder as a strong binder.
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class zac {
    public static void zac(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void zad(Parcel parcel, IBinder binder) {
        parcel.writeStrongBinder(binder);
    }
}
