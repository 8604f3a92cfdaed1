// Stand-ins for the camera plug-in's Pigeon ProcessCameraProvider API, its codec and the handler of its channels.
package camerax

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec
import pigeon.answer

typealias DefaultCodec = pigeon.PigeonCodec

fun interface ChannelCodecSource {
    fun getChannelCodec(): MessageCodec<Any?>
}

abstract class ProcessCameraProviderApi(val codec: ChannelCodecSource) {
    abstract fun getInstance(): Any?

    abstract fun getAvailableCameraInfos(provider: Any?): Any?

    abstract fun bindToLifecycle(provider: Any?, cameraSelector: Any?, useCases: Any?): Any?

    abstract fun isBound(provider: Any?, useCase: Any?): Boolean

    abstract fun unbind(provider: Any?, useCases: Any?)

    abstract fun unbindAll(provider: Any?)
}

/** Index 0 to 5: getInstance, getAvailableCameraInfos, bindToLifecycle, isBound, unbind, unbindAll. */
class ProcessCameraProviderHandler(private val api: ProcessCameraProviderApi, private val index: Int) :
    BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val args = message as List<*>
        answer(reply) {
            when (index) {
                0 -> api.getInstance()
                1 -> api.getAvailableCameraInfos(args[0])
                2 -> api.bindToLifecycle(args[0], args[1], args[2])
                3 -> api.isBound(args[0], args[1])
                4 -> api.unbind(args[0], args[1])
                else -> api.unbindAll(args[0])
            }
        }
    }
}
