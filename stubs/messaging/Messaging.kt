// Flutter's BinaryMessenger and MessageCodec under the names the Pigeon helpers import.
package messaging

typealias BinaryMessenger = io.flutter.plugin.common.BinaryMessenger
typealias MessageCodec = io.flutter.plugin.common.MessageCodec<Any?>
typealias Messenger = io.flutter.plugin.common.BinaryMessenger
typealias ChannelCodec = io.flutter.plugin.common.MessageCodec<Any?>
