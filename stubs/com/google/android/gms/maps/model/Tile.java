// Stand-in for Google Maps' com.google.android.gms.maps.model.Tile: one tile image as encoded
// bytes (PNG or JPEG); the map view takes the size from the decoded image.
package com.google.android.gms.maps.model;

public final class Tile {

    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.data = data;
    }
}
