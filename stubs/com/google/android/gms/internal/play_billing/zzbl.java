// Play billing's internal precondition check: zzc fails on null with the message.
package com.google.android.gms.internal.play_billing;

public final class zzbl {
    public static <T> T zzc(T value, Object message) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }
}
