// Stand-in for Google Maps' com.google.android.gms.maps.model.TileOverlay: a tile layer added to
// a GoogleMap. Changes go to the map through the Runnable it was made with, which redraws.
package com.google.android.gms.maps.model;

public final class TileOverlay {

    private static int nextId;

    private final String id;
    private final TileProvider tileProvider;
    private final float zIndex;
    private final Runnable onChange;
    private boolean visible;
    private boolean removed;

    /** Made by the stand-in GoogleMap.addTileOverlay; onChange runs after each change. */
    public TileOverlay(TileOverlayOptions options, Runnable onChange) {
        synchronized (TileOverlay.class) {
            id = "to" + (nextId++);
        }
        this.tileProvider = options.getTileProvider();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
        this.onChange = onChange;
    }

    public String getId() {
        return id;
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible && !removed) {
            this.visible = visible;
            onChange.run();
        }
    }

    public boolean isVisible() {
        return visible && !removed;
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Detaches the overlay from its map; it is never drawn again. */
    public void remove() {
        if (!removed) {
            removed = true;
            onChange.run();
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
