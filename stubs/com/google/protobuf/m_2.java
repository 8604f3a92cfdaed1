// Stands for protobuf's ByteString: an immutable run of bytes.
package com.google.protobuf;

import java.util.Arrays;

public final class m_2 {
    private final byte[] bytes;

    public m_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof m_2 && Arrays.equals(bytes, ((m_2) other).bytes);
    }

    @Override
    public int hashCode() {
        // Unlike protobuf's ByteString, this hash is Arrays.hashCode.
        return Arrays.hashCode(bytes);
    }
}
