// Stand-in for the maps SDK's GroundOverlayOptions: it holds the values set on it.
package overlay;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class GroundOverlaySettings {
    public boolean visible;
    public boolean clickable;
    public float transparency;
    public float anchorU;
    public float anchorV;
    public float bearing;
    public float zIndex;
    public float width;
    public float height;
    public OverlayImage image;
    public LatLng location;
    public LatLngBounds bounds;
}
