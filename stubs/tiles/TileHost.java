// Stand-in for the maps SDK's holder of the tile provider that draws an overlay.
package tiles;

import overlay.TileSource;

public class TileHost {
    public TileSource tileProvider;
}
