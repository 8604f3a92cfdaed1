// Stand-in for the WebView plug-in's callback to Dart through a host API.
package webview;

public class WebViewApiCallback {
    public WebViewApiCallback(WebViewApiHost api) {
    }
}
