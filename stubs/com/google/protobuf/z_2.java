// Stands for protobuf's ExtensionSchema; the schema only checks it is there.
package com.google.protobuf;

public class z_2 {
}
