// CameraX's DeferrableSurface.
package I;

public class d0 {
}
