// Stand-ins for the webview plug-in's Pigeon HttpAuthHandler API and the handler of its channels.
package webview

import camerax.ChannelCodecSource
import io.flutter.plugin.common.BasicMessageChannel
import pigeon.answer

abstract class HttpAuthHandlerApi(val pluginHandler: ChannelCodecSource?) {
    abstract fun useHttpAuthUsernamePassword(handler: Any?): Boolean

    abstract fun cancel(handler: Any?)

    abstract fun proceed(handler: Any?, username: Any?, password: Any?)
}

/** Index 0 useHttpAuthUsernamePassword, 1 cancel, 2 proceed; the message is the call's argument list. */
class HttpAuthHandlerMessageHandler(private val api: HttpAuthHandlerApi, private val index: Int) :
    BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val args = message as List<*>
        answer(reply) {
            when (index) {
                0 -> api.useHttpAuthUsernamePassword(args[0])
                1 -> api.cancel(args[0])
                else -> api.proceed(args[0], args[1], args[2])
            }
        }
    }
}
