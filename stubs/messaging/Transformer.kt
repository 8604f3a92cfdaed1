// Flutter's channel reply under the name the pigeon handlers implement.
package messaging

typealias Transformer = io.flutter.plugin.common.BasicMessageChannel.Reply<Any?>
