// CameraX's ImageCaptureConfig option keys: f the output format asked for, g non-zero for RAW and JPEG together.
package I;

public final class l0_2 {
    public static final String f = "imageCapture.outputFormat";
    public static final String g = "imageCapture.rawAndJpeg";
}
