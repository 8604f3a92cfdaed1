// Stand-in for the maps plugin's sink of tile overlay options.
package mapsink;

import overlay.TileSource;

public interface TileOverlaySink {
    void setFadeIn(boolean fadeIn);

    void setTileProvider(TileSource provider);

    void setTransparency(float transparency);

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}
