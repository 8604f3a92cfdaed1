// Flutter's BasicMessageChannel as the Pigeon helpers build it (with a task queue and a default-argument mask, unused here).
package channels

import io.flutter.plugin.common.BasicMessageChannel
import messaging.BinaryMessenger
import messaging.MessageCodec

class MessageChannel(messenger: BinaryMessenger, name: String, codec: MessageCodec, taskQueue: Any?, mask: Int) :
    BasicMessageChannel<Any?>(messenger, name, codec)
