// The webview plug-in's codec, made for one registrar.
package Z6;

public class h_2 implements io.flutter.plugin.common.MessageCodec<Object> {
    public h_2(Object registrar) {
    }
}
