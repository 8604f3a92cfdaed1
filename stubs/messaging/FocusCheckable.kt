// Flutter's message handler under the name the pigeon handlers use.
package messaging

typealias FocusCheckable = io.flutter.plugin.common.BasicMessageChannel.MessageHandler<Any?>
