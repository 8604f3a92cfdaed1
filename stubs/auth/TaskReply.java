// Stand-in for the sign-in plug-in's task result, replied like any Pigeon result.
package auth;

import io.flutter.plugin.common.BasicMessageChannel;
import java.util.ArrayList;
import results.ReplyResult;

public class TaskReply extends ReplyResult {
    public TaskReply(ArrayList<Object> wrapped, BasicMessageChannel.Reply<Object> reply, int kind) {
        super(wrapped, reply, kind);
    }
}
