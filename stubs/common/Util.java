// Stand-in for ExoPlayer's Util: the device description.
package common;

public final class Util {
    public static final String description = android.os.Build.DEVICE + ", " + android.os.Build.MODEL;
}
