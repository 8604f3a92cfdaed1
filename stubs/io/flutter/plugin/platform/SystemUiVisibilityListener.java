// Flutter's system UI visibility listener of the platform plug-in: plugin is the plug-in.
package io.flutter.plugin.platform;

public class SystemUiVisibilityListener {
    public final PlatformPlugin plugin;

    public SystemUiVisibilityListener(PlatformPlugin plugin) {
        this.plugin = plugin;
    }
}
