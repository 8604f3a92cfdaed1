// Stand-in for the maps SDK's TileProvider: the source of an overlay's tiles.
package overlay;

public interface TileSource {
}
