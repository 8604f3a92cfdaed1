// Stand-in for a WebView plug-in host API: its registrar holds the implementation.
package webview;

public class WebViewApiHost {
    public static final class Registrar {
        public final Object implementation;

        Registrar(Object implementation) {
            this.implementation = implementation;
        }
    }

    public final Registrar registrar;

    public WebViewApiHost(Object implementation) {
        registrar = new Registrar(implementation);
    }
}
