// Stand-in for the WebView plug-in's API implementation: it records the listener ids it runs.
package webview;

import java.util.ArrayList;
import java.util.List;

public class WebViewApiImpl {
    public final List<Long> executed = new ArrayList<>();

    public void execute(long resultListenerId, WebViewApiCallback callback) {
        executed.add(resultListenerId);
    }
}
