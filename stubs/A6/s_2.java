// Flutter's MethodChannel under the obfuscated name the Java channels use: b(handler) sets the handler, a(method, args, callback) invokes.
package A6;

import io.flutter.plugin.common.MethodChannel;

public class s_2 extends MethodChannel {
    public s_2(f_2 messenger, String name) {
        super(messenger, name);
    }

    public void b(q_2 handler) {
        setMethodCallHandler((call, result) -> handler.onMethodCall(new o_2(call), new p_2(result)));
    }

    public void a(String method, Object arguments, Result callback) {
        invokeMethod(method, arguments, callback);
    }
}
