// Stand-in for Tink's Bytes: an immutable byte sequence, equal by content.
package util

class ImmutableBytes(bytes: ByteArray) {
    private val data = bytes.clone()

    override fun equals(other: Any?) = other is ImmutableBytes && data.contentEquals(other.data)

    override fun hashCode() = data.contentHashCode()
}
