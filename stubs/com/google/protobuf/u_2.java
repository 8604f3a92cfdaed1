// Stands for protobuf's CodedOutputStream size functions, per the wire format.
package com.google.protobuf;

public final class u_2 {
    /** Size of a field's tag: the varint of fieldNumber << 3 with the wire type. */
    public static int D(int fieldNumber) {
        return E(fieldNumber << 3);
    }

    /** Size of value as an unsigned 32-bit varint: 7 bits a byte. */
    public static int E(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    /** Size of a length-delimited bytes field: tag, length varint, then the bytes. */
    public static int z(int fieldNumber, m_2 value) {
        return D(fieldNumber) + E(value.size()) + value.size();
    }
}
