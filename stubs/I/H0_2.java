// CameraX's camera quirks; the stand-in device has none.
package I;

public class H0_2 {
}
