// Stand-in for Flutter's MethodChannel. A reply is [value] on success, [code, message, details] on error, null when not implemented.
package io.flutter.plugin.common;

import java.util.Arrays;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMethodCall((MethodCall) message, new Result() {
                    public void success(Object result) { reply.reply(Arrays.asList(result)); }

                    public void error(String code, String message, Object details) {
                        reply.reply(Arrays.asList(code, message, details));
                    }

                    public void notImplemented() { reply.reply(null); }
                }));
    }

    /** A call toward Dart: the Dart stand-in keeps it for a run to read and does not answer. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), null);
    }
}
