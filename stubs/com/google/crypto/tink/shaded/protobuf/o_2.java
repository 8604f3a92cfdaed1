// Tink's shaded protobuf ExtensionRegistryLite accessor (obfuscated o_2): a() is protobuf-java's empty registry.
package com.google.crypto.tink.shaded.protobuf;

import com.google.protobuf.ExtensionRegistryLite;

public final class o_2 {
    public static ExtensionRegistryLite a() {
        return ExtensionRegistryLite.getEmptyRegistry();
    }
}
