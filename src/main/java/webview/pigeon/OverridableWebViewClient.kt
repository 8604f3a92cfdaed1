package webview.pigeon

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** A WebViewClient whose answer to shouldOverrideUrlLoading is set from Dart. */
open class OverridableWebViewClient : WebViewClient() {
  var returnValueForShouldOverrideUrlLoading = false

  override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
    returnValueForShouldOverrideUrlLoading

  companion object {
    /** What a callback whose result nobody reads hands back. */
    @JvmField
    val marker: Any = Unit
  }
}
