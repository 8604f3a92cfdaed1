// Stand-in for CameraX's quirk of devices whose JPEGs carry junk bytes past the end-of-image marker.
package androidx.camera.core.internal.compat.quirk;

import android.os.Build;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LargeJpegImageQuirk {
    /** Samsung models (upper case) that write the junk bytes. */
    public static final Set<String> a = new HashSet<>(Arrays.asList("SM-A520F", "SM-G930F", "SM-J710F"));
    private static final Set<String> vivo = new HashSet<>(Arrays.asList("V2039", "V2046"));

    /** The other brand whose listed models write the junk bytes. */
    public static boolean e() {
        return "vivo".equalsIgnoreCase(Build.BRAND) && vivo.contains(Build.MODEL.toUpperCase(Locale.US));
    }

    public static boolean load() {
        return "Samsung".equalsIgnoreCase(Build.BRAND) && a.contains(Build.MODEL.toUpperCase(Locale.US)) || e();
    }
}
