// Stands for protobuf's ArrayDecoders.Registers (tink's shaded copy), passed through untouched.
package com.google.crypto.tink.shaded.protobuf;

public final class d_2 {
}
