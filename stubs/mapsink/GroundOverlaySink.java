// Stand-in for the maps plugin's sink of ground overlay options.
package mapsink;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import overlay.OverlayImage;

public interface GroundOverlaySink {
    void setAnchor(float u, float v);

    void setBearing(float bearing);

    void setClickable(boolean clickable);

    void setImage(OverlayImage image);

    void setPosition(LatLng location, float width, Float height);

    void setPositionFromBounds(LatLngBounds bounds);

    void setTransparency(float transparency);

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}
