// The webview plug-in's messenger API, made for the messenger it sends over.
package Z6;

public class f_2 {
    public f_2(io.flutter.plugin.common.BinaryMessenger messenger) {
    }
}
