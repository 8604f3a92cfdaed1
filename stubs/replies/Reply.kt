// Flutter's channel reply under the name the pigeon handlers take.
package replies

typealias Reply = io.flutter.plugin.common.BasicMessageChannel.Reply<Any?>
