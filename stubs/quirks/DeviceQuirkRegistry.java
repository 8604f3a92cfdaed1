// Stand-in for CameraX's registry of the device quirks that apply to this device.
package quirks;

import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;

public final class DeviceQuirkRegistry {
    public static final DeviceQuirkRegistry instance = new DeviceQuirkRegistry();

    /** The quirk of that type when it applies to the device this runs on, else null. */
    public <T> T get(Class<T> type) {
        if (type == LargeJpegImageQuirk.class && LargeJpegImageQuirk.load()) return type.cast(new LargeJpegImageQuirk());
        return null;
    }
}
