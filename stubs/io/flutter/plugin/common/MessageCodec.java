// Stand-in for Flutter's MessageCodec: values pass as they are, so a codec only names the message type.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
