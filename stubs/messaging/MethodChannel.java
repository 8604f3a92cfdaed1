// Flutter's MethodChannel under the name the platform channel uses.
package messaging;

import io.flutter.plugin.common.BinaryMessenger;

public class MethodChannel extends io.flutter.plugin.common.MethodChannel {
    public MethodChannel(BinaryMessenger messenger, String name) {
        super(messenger, name);
    }
}
