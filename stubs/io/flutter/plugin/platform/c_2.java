// Flutter's system UI visibility listener of the platform plug-in, under its obfuscated name: b is the plug-in.
package io.flutter.plugin.platform;

public class c_2 {
    public final PlatformPlugin b;

    public c_2(PlatformPlugin b) {
        this.b = b;
    }
}
