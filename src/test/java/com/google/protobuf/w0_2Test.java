/*
 * Checks the w0_2 held in schema, built over a Msg prototype, only through what it returns: new
 * instances, equality and hashing of unknown fields, a memoized message-set size, and merging.
 * Every message here comes from message(), which fills an S0_2 with one length-delimited entry per
 * type id, so the arguments alone set sizes and order.
 */
package com.google.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class w0_2Test {
    /**
     * An empty subclass, so an instance made from the prototype can be told apart from a plain K_2
     * by its class.
     */
    public static class Msg extends K_2 {
    }

    private final w0_2 schema = new w0_2(new T0_2(), new z_2(), new Msg());

    // A message whose unknown fields hold one message-set entry per type id, of that many bytes.
    private static K_2 message(int... typeIds) {
        S0_2 set = new S0_2();
        set.a = typeIds.length;
        set.b = new int[set.a];
        set.c = new Object[set.a];
        for (int i = 0; i < set.a; i++) {
            // Shifting by 3 and or-ing 2 gives a length-delimited tag: type id 3 becomes 26 and
            // 200 becomes 1602.
            set.b[i] = typeIds[i] << 3 | 2;
            set.c[i] = new m_2(new byte[typeIds[i]]);
        }
        K_2 message = new Msg();
        message.unknownFields = set;
        return message;
    }

    @Test
    public void newInstanceFromK2PrototypeElseThroughBuilder() {
        Object made = schema.d();
        assertEquals(Msg.class, made.getClass());
        // Two calls must give distinct objects, not the same one reused.
        assertNotSame(made, schema.d());
        K_2 built = new K_2();
        // The prototype is not a K_2 here, so the instance has to come from the builder this
        // nested lambda hands back.
        s0 prototype = () -> () -> built;
        assertSame(built, new w0_2(new T0_2(), new z_2(), prototype).d());
    }

    @Test
    public void hashAndEqualityByUnknownFieldsOnly() {
        assertTrue(schema.i(message(3, 200), message(3, 200)));
        assertEquals(schema.f(message(3, 200)), schema.f(message(3, 200)));
        // Neither message has unknown fields, so they compare equal although their classes differ.
        assertTrue(schema.i(new Msg(), new K_2()));
        // The same entries in another order are expected to differ.
        assertFalse(schema.i(message(3, 200), message(200, 3)));
        assertFalse(schema.i(message(3), message(3, 200)));
    }

    @Test
    public void messageSetSizeMemoizedUntilReset() {
        K_2 message = message(3, 200);
        // Type 3: tags 1, 1, 2, 3 (4) + id (1) + length (1) + 3 bytes = 9.
        // Type 200: 4 tags + id (2) + length (2) + 200 bytes = 208.
        assertEquals(217, schema.h(message));
        // Shrinking the count without a reset still gives 217, which shows the size was memoized.
        message.unknownFields.a = 1;
        assertEquals(217, schema.h(message));
        message.unknownFields.d = -1;
        // Once d is set to -1 the size is recomputed over the one remaining entry, type 3, giving
        // its 9 bytes.
        assertEquals(9, schema.h(message));
        assertEquals(0, schema.h(new Msg()));
    }

    @Test
    public void mergeAppendsOtherUnknownFields() {
        K_2 into = message(3);
        K_2 other = message(200);
        schema.a(into, other);
        assertTrue(schema.i(into, message(3, 200)));
        // Merging must leave the source message unchanged.
        assertTrue(schema.i(other, message(200)));
        K_2 fresh = new Msg();
        schema.a(fresh, other);
        assertTrue(schema.i(fresh, other));
        // The shared static S0_2.f still holds no entries after merging into a message that had
        // none.
        assertEquals(0, S0_2.f.a);
    }
}
