// Replies wraps a value or an error into Flutter's message reply, as the host stand-in's lists do.
package plugin

import io.flutter.plugin.common.BasicMessageChannel

object Replies {
    @JvmStatic
    fun success(value: Any?, callback: BasicMessageChannel.Reply<Any?>) = callback.reply(listOf(value))

    /** [code, message, details], the code being the exception's class name. */
    @JvmStatic
    fun error(e: Throwable, callback: BasicMessageChannel.Reply<Any?>) = callback.reply(listOf(e.javaClass.simpleName, e.message, null))
}
