// Flutter's system UI visibility listener of the platform plug-in, under its obfuscated name: plugin is the plug-in.
package io.flutter.plugin.platform;

public class c_2 {
    public final PlatformPlugin plugin;

    public c_2(PlatformPlugin plugin) {
        this.plugin = plugin;
    }
}
