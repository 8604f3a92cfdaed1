// The channel's result is Flutter's MethodChannel.Result.
package channel

typealias ChannelResult = io.flutter.plugin.common.MethodChannel.Result
