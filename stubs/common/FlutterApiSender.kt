// Stand-in for the WebView plug-in's Flutter API helpers: the failure when Dart cannot be reached.
package common

import webview.WebViewApiError

object FlutterApiSender {
    fun connectionFailure(channelName: String, argName: String, code: String, message: String, details: String): Result<Unit> =
        Result.failure(WebViewApiError(code, message, details))
}
