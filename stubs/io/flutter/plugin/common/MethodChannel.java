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

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : reply -> {
            if (reply == null) callback.notImplemented();
            else if (((java.util.List<?>) reply).size() == 1) callback.success(((java.util.List<?>) reply).get(0));
            else {
                java.util.List<?> e = (java.util.List<?>) reply;
                callback.error((String) e.get(0), (String) e.get(1), e.get(2));
            }
        });
    }
}
