// Stand-in for the WebView plug-in's callback to Dart through a host API.
package webview;

public class WebViewApiCallback {
    public final WebViewApiHost api;

    public WebViewApiCallback(WebViewApiHost api) {
        this.api = api;
    }
}
