/*
 * Manages one non-animated tile overlay: updateOverlay builds it from the subclass's provider the
 * first time it is shown and afterwards only changes its visibility. remove takes it off the map,
 * so the next visible update builds a fresh one.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.services.BaseTileProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

public abstract class SingleOverlayLayer {
    private TileOverlay overlay = null;

    public void updateOverlay(boolean visible, Context context,
                               com.android.volley.RequestQueue queue,
                               GoogleMap map) {
        if (visible) {
            // Only the first visible update calls createOverlayLayer; later ones reuse the same
            // overlay.
            if (overlay == null) {
                BaseTileProvider tileProvider = createOverlayLayer(context, queue);
                overlay = map.addTileOverlay(
                        new TileOverlayOptions()
                                .tileProvider(tileProvider)
                                .visible((true))
                                .zIndex(getZIndex()));
            } else {
                overlay.setVisible(true);
            }
        } else {
            // Hiding before the overlay exists does nothing, and nothing is built.
            if (overlay != null) {
                overlay.setVisible(false);
            }
        }
    }

    public void setVisible(boolean isVisible) {
        // Unlike updateOverlay, this never builds the overlay, so before the first visible update
        // it has no effect.
        if (overlay != null)
            overlay.setVisible(isVisible);
    }

    public void remove() {
        if (overlay != null) {
            overlay.remove();
            // Clearing the reference lets the next visible updateOverlay build a new overlay.
            overlay = null;
        }
    }

    public abstract BaseTileProvider createOverlayLayer(Context context, com.android.volley.RequestQueue queue);
    public abstract int getZIndex();
}
