// Stands for protobuf's MessageLite: a message that makes builders of its own type.
package com.google.protobuf;

public interface s0 {
    Builder newBuilderForType();

    interface Builder {
        s0 buildPartial();
    }
}
