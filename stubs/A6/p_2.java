// The result that Flutter's MethodChannel hands to a Java handler, under its obfuscated name.
package A6;

import io.flutter.plugin.common.MethodChannel;

public class p_2 implements r_2 {
    private final MethodChannel.Result result;

    public p_2(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void success(Object value) {
        result.success(value);
    }

    @Override
    public void error(String code, String message, Object details) {
        result.error(code, message, details);
    }

    @Override
    public void notImplemented() {
        result.notImplemented();
    }
}
