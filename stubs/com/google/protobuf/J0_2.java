// Stands for protobuf's SchemaUtil: merging one message's unknown fields into another's.
package com.google.protobuf;

import java.util.Arrays;

public final class J0_2 {
    /** Appends other's unknown fields to message's in a fresh set, so neither old set is written. */
    public static void k(T0_2 schema, Object message, Object other) {
        K_2 into = (K_2) message;
        S0_2 first = into.unknownFields;
        S0_2 second = ((K_2) other).unknownFields;
        if (second.a == 0) {
            return;
        }
        S0_2 merged = new S0_2();
        merged.a = first.a + second.a;
        merged.b = Arrays.copyOf(first.b, merged.a);
        System.arraycopy(second.b, 0, merged.b, first.a, second.a);
        merged.c = Arrays.copyOf(first.c, merged.a);
        System.arraycopy(second.c, 0, merged.c, first.a, second.a);
        into.unknownFields = merged;
    }
}
