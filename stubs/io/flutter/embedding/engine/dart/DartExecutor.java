// Stand-in for Flutter's DartExecutor, the engine's messenger; as the Dart side it keeps what the app sends and delivers Dart's messages and calls.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** What the app sent toward Dart: the channel's name and the message, in order. */
    public final List<Object[]> sent = new ArrayList<>();
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        sent.add(new Object[] {channel, message});
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** Delivers a message from Dart; a channel without a handler replies null, as Flutter does. */
    public void deliver(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) reply.reply(null);
        else handler.onMessage(message, reply);
    }

    /** What a method call from Dart got back; done turns true once the handler has answered. */
    public static final class Answer {
        public volatile boolean done;
        public boolean notImplemented;
        public Object value;
        public String code;
        public String message;
    }

    /** Sends a method call from Dart on the named channel; the handler may answer later. */
    public Answer invoke(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        deliver(channel, new MethodCall(method, arguments), reply -> {
            List<?> r = (List<?>) reply;
            if (r == null) answer.notImplemented = true;
            else if (r.size() == 1) answer.value = r.get(0);
            else {
                answer.code = (String) r.get(0);
                answer.message = (String) r.get(1);
            }
            answer.done = true;
        });
        return answer;
    }
}
