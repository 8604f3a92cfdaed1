package flutter.pigeon.handlers

/** Registers the instance registry's host channels, then tells the callback they are set. */
object HostApiSetup {
    private const val PREFIX = "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager."

    fun setUp(registrar: ProxyApiRegistrar, callback: WebViewCallback) {
        for ((name, kind) in listOf("removeStrongReference" to 0, "clear" to 1)) {
            val handler = StorageMessageHandler(registrar.instanceRegistry, kind)
            registrar.binaryMessenger.setMessageHandler(PREFIX + name) { message, reply ->
                handler.onMessage(message, reply::reply)
            }
        }
        callback(Result.success(null))
    }
}
