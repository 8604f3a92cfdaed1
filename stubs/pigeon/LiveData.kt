// Stand-ins for the camera plug-in's Pigeon LiveData API: codec, registrar and the handler of its channels.
package pigeon

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec

/** The codec a channel names; values pass as they are, so the index picks nothing. */
class PigeonCodec(index: Int) : MessageCodec<Any?>

fun interface CodecRegistrar {
    fun getCodec(): MessageCodec<Any?>
}

/** Replies [result] (null for a void call) or the error's three slots, as Pigeon's handlers do. */
fun answer(reply: BasicMessageChannel.Reply<Any?>, call: () -> Any?) = reply.reply(
    try {
        listOf(call().takeUnless { it == Unit })
    } catch (e: Exception) {
        listOf(e.javaClass.simpleName, e.message, null)
    }
)

abstract class LiveDataProxyApi(val registrar: CodecRegistrar?) {
    abstract fun observe(liveData: Any?, observer: Any?)

    abstract fun removeObservers(liveData: Any?)

    abstract fun getValue(liveData: Any?): Any?
}

/** Index 0 observe, 1 removeObservers, 2 getValue; the message is the call's argument list. */
class LiveDataMessageHandler(private val api: LiveDataProxyApi, private val index: Int) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val args = message as List<*>
        answer(reply) {
            when (index) {
                0 -> api.observe(args[0], args[1])
                1 -> api.removeObservers(args[0])
                else -> api.getValue(args[0])
            }
        }
    }
}
