// Stand-in for Google Maps' com.google.android.gms.maps.model.TileProvider: supplies the tile
// images of a tile overlay. The map view calls getTile off the main thread.
package com.google.android.gms.maps.model;

public interface TileProvider {

    /** Returned where the overlay has no tile; null means the tile is not available yet. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
