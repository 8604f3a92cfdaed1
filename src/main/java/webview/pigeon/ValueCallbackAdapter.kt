/*
 * Adapts an Android ValueCallback so that the value it receives reaches a WebViewCallback, wrapped
 * in Result.success.
 */
package webview.pigeon

import android.webkit.ValueCallback
import flutter.pigeon.handlers.WebViewCallback

class ValueCallbackAdapter(val kind: Int, val callback: Function1<*, *>) :
  ValueCallback<Any?> {
  override fun onReceiveValue(value: Any?) {
    // Kind 0 expects a Boolean or null and every other kind a String or null; a value of any other
    // type makes the cast throw ClassCastException.
    when (kind) {
      0 -> {
        val result = value as Boolean?
        val handler = callback as WebViewCallback
        handler.invoke(Result.success(result))
      }
      else -> {
        val result = value as String?
        val handler = callback as WebViewCallback
        handler.invoke(Result.success(result))
      }
    }
  }
}
