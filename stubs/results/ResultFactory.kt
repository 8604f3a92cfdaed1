// Stand-in for the WebView plug-in's result helpers; keeps the last result it made.
package results

import webview.WebViewApiError

object ResultFactory {
    var last: Result<Unit>? = null

    fun failure(error: Throwable): Result<Unit> = Result.failure<Unit>(error).also { last = it }

    fun connectionError(channelName: String, argName: String, code: String, message: String, details: String): Result<Unit> =
        failure(WebViewApiError(code, message, details))
}
