// Stands for protobuf's UnknownFieldSetLiteSchema: a message's own writable unknown fields.
package com.google.protobuf;

public class T0_2 {
    public static S0_2 a(Object message) {
        K_2 owner = (K_2) message;
        if (owner.unknownFields == S0_2.f) {
            owner.unknownFields = new S0_2();
        }
        return owner.unknownFields;
    }
}
