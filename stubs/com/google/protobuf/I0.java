// Stands for protobuf's Schema: the operations a message class's schema offers.
package com.google.protobuf;

public interface I0 {
    void a(Object message, Object other);

    void b(Object message);

    boolean c(Object message);

    Object d();

    void e(Object message, k0_2 writer);

    int f(K_2 message);

    void g(Object message, androidx.datastore.preferences.protobuf.l_2 reader, y_2 extensionRegistry);

    int h(K_2 message);

    boolean i(K_2 message, K_2 other);

    void j(Object message, byte[] data, int start, int end, com.google.crypto.tink.shaded.protobuf.d_2 state);
}
