// Play billing's internal immutable list: zzj copies a collection, zzk is empty.
package com.google.android.gms.internal.play_billing;

import java.util.Collection;
import java.util.List;

public final class zzca {
    public static <E> List<E> zzj(Collection<? extends E> items) {
        return List.copyOf(items);
    }

    public static <E> List<E> zzk() {
        return List.of();
    }
}
