// Stands for protobuf's ExtensionRegistryLite, passed through untouched.
package com.google.protobuf;

public class y_2 {
}
