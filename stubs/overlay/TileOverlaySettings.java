// Stand-in for the maps SDK's TileOverlayOptions: it holds the values set on it.
package overlay;

import tiles.TileHost;

public class TileOverlaySettings extends TileHost {
    public boolean fadeIn = true;
    public boolean visible = true;
    public float transparency;
    public float zIndex;
}
