// Stand-in for Flutter's platform plug-in: the platform channel it answers on.
package io.flutter.plugin.platform;

import systemchannels.PlatformChannel;

public class PlatformPlugin {
    public final PlatformChannel platformChannel;

    public PlatformPlugin(PlatformChannel platformChannel) {
        this.platformChannel = platformChannel;
    }
}
