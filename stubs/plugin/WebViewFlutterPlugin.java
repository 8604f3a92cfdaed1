// Stand-in for the WebView Flutter plug-in, the registrar its API classes share.
package plugin;

public class WebViewFlutterPlugin {
}
