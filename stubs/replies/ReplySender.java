// Stand-in for the WebView plug-in's reply to a message from Dart.
package replies;

public interface ReplySender {
    void send(Object reply);
}
