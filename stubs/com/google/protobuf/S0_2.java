// Stands for protobuf's UnknownFieldSetLite: a message's unknown fields as parallel tag and value arrays.
package com.google.protobuf;

import java.util.Arrays;

public final class S0_2 {
    /** The shared empty set; messages swap it for their own before writing. */
    public static final S0_2 f = new S0_2();

    static {
        f.e = false;
    }

    /** Count, tags, values, memoized size (-1 until computed) and whether it may still change. */
    public int a;
    public int[] b = new int[0];
    public Object[] c = new Object[0];
    public int d = -1;
    public boolean e = true;

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof S0_2)) {
            return false;
        }
        S0_2 o = (S0_2) other;
        return a == o.a && Arrays.equals(b, 0, a, o.b, 0, a) && Arrays.equals(c, 0, a, o.c, 0, a);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (17 + a) + Arrays.hashCode(Arrays.copyOf(b, a))) + Arrays.hashCode(Arrays.copyOf(c, a));
    }
}
