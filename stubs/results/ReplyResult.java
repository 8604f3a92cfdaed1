// Stand-in for a Pigeon call's result: success replies [value], error [code, message, details].
package results;

import io.flutter.plugin.common.BasicMessageChannel;
import java.util.ArrayList;
import java.util.Arrays;
import maps.PluginError;

public class ReplyResult {
    private final ArrayList<Object> wrapped;
    private final BasicMessageChannel.Reply<Object> reply;

    /** kind names the call the result belongs to; it does not change the reply. */
    public ReplyResult(ArrayList<Object> wrapped, BasicMessageChannel.Reply<Object> reply, int kind) {
        this.wrapped = wrapped;
        this.reply = reply;
    }

    public void success(Object value) {
        wrapped.add(0, value);
        reply.reply(wrapped);
    }

    public void error(PluginError error) {
        reply.reply(Arrays.asList(error.code, error.getMessage(), error.details));
    }
}
