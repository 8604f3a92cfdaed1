// Stand-in for a Pigeon plug-in's own error class: code, message and details sent back over its channel.
package bridge

class BridgeException(val code: String, override val message: String?, val details: Any?) : RuntimeException(message)
