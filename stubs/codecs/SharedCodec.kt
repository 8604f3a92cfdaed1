// Flutter's MessageCodec under the name the shared codec field uses.
package codecs

typealias SharedCodec = io.flutter.plugin.common.MessageCodec<Any?>
