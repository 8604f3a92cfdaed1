// Play billing's internal immutable list: zzj copies a collection, zzk is empty.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collection;

public final class zzca<E> extends AbstractList<E> {
    private final Object[] items;

    private zzca(Object[] items) {
        this.items = items;
    }

    public static <E> zzca<E> zzj(Collection<? extends E> items) {
        return new zzca<>(items.toArray());
    }

    public static <E> zzca<E> zzk() {
        return new zzca<>(new Object[0]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int i) {
        return (E) items[i];
    }

    @Override
    public int size() {
        return items.length;
    }
}
