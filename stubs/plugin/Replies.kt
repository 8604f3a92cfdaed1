// The plugin's reply callback is Flutter's message reply; Replies wraps a value or an error as the host stand-in's lists do.
package plugin

typealias ReplyCallback = io.flutter.plugin.common.BasicMessageChannel.Reply<Any?>

object Replies {
    @JvmStatic
    fun success(value: Any?, callback: ReplyCallback) = callback.reply(listOf(value))

    /** [code, message, details], the code being the exception's class name. */
    @JvmStatic
    fun error(e: Throwable, callback: ReplyCallback) = callback.reply(listOf(e.javaClass.simpleName, e.message, null))
}
