// Stand-in for Google Maps' com.google.android.gms.maps.model.TileOverlayOptions: what
// GoogleMap.addTileOverlay builds an overlay from.
package com.google.android.gms.maps.model;

/**
 * Collects the tile provider, visibility (true unless set) and z-index through chained setters
 * that return this same object.
 */
public final class TileOverlayOptions {

    private TileProvider tileProvider;
    private boolean visible = true;
    private float zIndex;

    public TileOverlayOptions() {
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getZIndex() {
        return zIndex;
    }
}
