package flutter.pigeon.handlers

/** An error meant for Dart; its three fields go back in the reply as they are. */
class CameraApiError(val code: String, override val message: String?, val details: Any?) : Throwable(message)
