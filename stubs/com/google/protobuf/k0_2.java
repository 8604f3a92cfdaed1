// Stands for protobuf's Writer, passed through untouched.
package com.google.protobuf;

public interface k0_2 {
}
