// Stand-in for the WebView plug-in's Flutter error: a code, a message and details for Dart.
package webview;

public class WebViewApiError extends RuntimeException {
    public final String code;
    public final Object details;

    public WebViewApiError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
