// Stand-in for the WebView plug-in's channel message handler.
package channels;

import replies.ReplySender;

public interface ChannelMessageHandler {
    void handleMessage(Object message, ReplySender reply);
}
