// Stand-in for the Pigeon API helpers: the failure when Dart cannot be reached, and a video source state's name.
package common

import webview.WebViewApiError

object FlutterApiSender {
    fun connectionFailure(channelName: String, argName: String, code: String, message: String, details: String): Result<Unit> =
        Result.failure(WebViewApiError(code, message, details))

    @JvmStatic
    fun nameOf(state: Int): String = when (state) {
        1 -> "ACTIVE_STREAMING"
        2 -> "ACTIVE_NON_STREAMING"
        3 -> "INACTIVE"
        else -> "null"
    }
}
