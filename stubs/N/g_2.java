// CameraX's IoConfig option keys.
package N;

public final class g_2 {
    public static final String H = "io.ioExecutor";
}
