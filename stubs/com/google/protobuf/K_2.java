// Stands for protobuf-lite's generated message base: its unknown fields and new instances of its class.
package com.google.protobuf;

public class K_2 implements s0 {
    public S0_2 unknownFields = S0_2.f;

    public Object newMutableInstance() {
        try {
            return getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Builder newBuilderForType() {
        return () -> (s0) newMutableInstance();
    }
}
