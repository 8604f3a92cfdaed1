// Stand-in for Flutter's FlutterError: an error with the code, message and details a channel sends back.
package channels

class ChannelException(val code: String, override val message: String?, val details: Any?) : RuntimeException(message)
