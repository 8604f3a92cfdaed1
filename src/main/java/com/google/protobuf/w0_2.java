/*
 * Provides message operations for the I0 interface from three collaborators: merging hands both
 * messages and b to J0_2.k, new instances come from the default instance a, and hashing, equality
 * and size use only K_2.unknownFields. The size result is cached in the unknown-field set, so h
 * loops only while its d field is -1.
 */
package com.google.protobuf;

public final class w0_2 implements I0 {
  public final T0_2 b;
  public final z_2 c;
  public final s0 a;

  public w0_2(T0_2 b, z_2 c, s0 a) {
    this.b = b;
    // getClass() works as a null check, so a null c fails construction with NullPointerException
    // before c is stored.
    c.getClass();
    this.c = c;
    this.a = a;
  }

  @Override
  public final void a(Object message, Object other) {
    J0_2.k(b, message, other);
  }

  @Override
  public final void b(Object message) {
    b.getClass();
    S0_2 unknownFields = ((K_2) message).unknownFields;
    if (unknownFields.e) {
      unknownFields.e = false;
    }
    c.getClass();
    Y0.g_2.q(message);
    throw null;
  }

  @Override
  public final boolean c(Object message) {
    c.getClass();
    Y0.g_2.q(message);
    throw null;
  }

  @Override
  public final Object d() {
    // A K_2 default instance supplies its own mutable instance and skips the builder.
    if (a instanceof K_2) {
      return ((K_2) a).newMutableInstance();
    }
    // Otherwise build a fresh instance through the builder.
    return a.newBuilderForType().buildPartial();
  }

  @Override
  public final void e(Object message, k0_2 writer) {
    c.getClass();
    Y0.g_2.q(message);
    throw null;
  }

  @Override
  public final int f(K_2 message) {
    b.getClass();
    // Hashes only unknownFields, the same data i compares, so messages that i treats as equal get
    // equal hashes.
    return message.unknownFields.hashCode();
  }

  @Override
  public final void g(Object message, androidx.datastore.preferences.protobuf.l_2 reader, y_2 extensionRegistry) {
    b.getClass();
    T0_2.a(message);
    c.getClass();
    message.getClass();
    throw new ClassCastException();
  }

  @Override
  public final int h(K_2 message) {
    b.getClass();
    S0_2 unknownFields = message.unknownFields;
    // Memoized size, -1 when not yet computed.
    int memoized = unknownFields.d;
    if (memoized != -1) {
      return memoized;
    }
    int size = 0;
    for (int index = 0; index < unknownFields.a; index++) {
      // The stored key keeps the field number above its low three bits, so a key of 26 gives field
      // 3.
      int fieldNumber = unknownFields.b[index] >>> 3;
      m_2 value = (m_2) unknownFields.c[index];
      int startEndTags = u_2.D(1) * 2;
      int idTag = u_2.D(2);
      int entrySize = u_2.E(fieldNumber) + idTag + startEndTags;
      // Each entry adds twice u_2.D(1), plus u_2.D(2), u_2.E of its field number and u_2.z(3,
      // value); with a equal to 0 the total stays 0.
      size += u_2.z(3, value) + entrySize;
    }
    // Caches the total so later calls return it without looping, until something sets d back to
    // -1.
    unknownFields.d = size;
    return size;
  }

  @Override
  public final boolean i(K_2 message, K_2 other) {
    b.getClass();
    return message.unknownFields.equals(other.unknownFields);
  }

  @Override
  public final void j(Object message, byte[] data, int start, int end, com.google.crypto.tink.shaded.protobuf.d_2 state) {
    K_2 messageLite = (K_2) message;
    // Compared by identity with the shared S0_2.f; a new set is installed so later writes go to a
    // set owned by this message.
    if (messageLite.unknownFields == S0_2.f) {
      messageLite.unknownFields = new S0_2();
    }
    message.getClass();
    throw new ClassCastException();
  }
}
