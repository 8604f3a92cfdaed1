// Stand-in for the maps SDK's BitmapDescriptor: an overlay's image.
package overlay;

public class OverlayImage {
}
