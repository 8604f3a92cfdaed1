package flutter.pigeon.handlers

/** Takes the result of a WebView API call back to the code that asked for it. */
class WebViewCallback(private val onResult: (Result<Any?>) -> Unit) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) = onResult(result)
}
