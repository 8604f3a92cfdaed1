package webview.pigeon

/** An error meant for Dart, replied as [code, errorMessage, details]. */
class PigeonException(val code: String, val errorMessage: String?, val details: Any?) : Throwable(errorMessage)
