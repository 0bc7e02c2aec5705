// Stand-in for Google Maps' com.google.android.gms.maps.model.TileProvider: supplies the tile
// images of a tile overlay. The map view calls getTile off the main thread.
package com.google.android.gms.maps.model;

public interface TileProvider {

    Tile getTile(int x, int y, int zoom);
}
