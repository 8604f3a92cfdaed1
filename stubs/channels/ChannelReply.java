// Stand-in for the WebView plug-in's handler of Dart's reply to a call.
package channels;

public interface ChannelReply {
    void onReply(Object reply);
}
