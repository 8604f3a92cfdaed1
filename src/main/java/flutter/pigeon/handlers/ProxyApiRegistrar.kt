package flutter.pigeon.handlers

import io.flutter.plugin.common.BinaryMessenger

/** What the WebView's proxy APIs share: the messenger to Dart and the registry of instances. */
class ProxyApiRegistrar(val binaryMessenger: BinaryMessenger) {
    val instanceRegistry = InstanceRegistry()
}
