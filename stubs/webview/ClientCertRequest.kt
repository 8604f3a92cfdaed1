// Stand-ins for the webview plug-in's Pigeon ClientCertRequest API and the handler of its channels.
package webview

import io.flutter.plugin.common.BasicMessageChannel
import pigeon.CodecRegistrar
import pigeon.answer

abstract class ClientCertRequestProxyApi(val registrar: CodecRegistrar?) {
    abstract fun cancel(request: Any?)

    abstract fun ignore(request: Any?)

    abstract fun proceed(request: Any?, privateKey: Any?, chain: Any?)
}

/** Index 0 cancel, 1 ignore, 2 proceed; the message is the call's argument list. */
class ClientCertRequestMessageHandler(private val api: ClientCertRequestProxyApi, private val index: Int) :
    BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val args = message as List<*>
        answer(reply) {
            when (index) {
                0 -> api.cancel(args[0])
                1 -> api.ignore(args[0])
                else -> api.proceed(args[0], args[1], args[2])
            }
        }
    }
}
