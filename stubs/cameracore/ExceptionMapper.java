// Stand-in for the sign-in plug-in's exception mapper: an exception becomes the error sent to Dart.
package cameracore;

import maps.PluginError;

public final class ExceptionMapper {
    public static PluginError toFlutterError(Exception e) {
        return new PluginError("unknown", e.getMessage(), null);
    }
}
