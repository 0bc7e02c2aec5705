package au.com.garvilor.android.weatherzonefreeapp.model;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.services.GisTileProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

/**
 * Layer with a single overlay, built on the first visible update and reused after that.
 */
public abstract class SingleOverlayLayer {
    private TileOverlay overlay = null;

    public void updateOverlay(boolean visible, Context context,
                               com.a.a.s queue,
                               GoogleMap map) {
        if (visible) {
            // Built only once. Later visible updates reuse it rather than adding another overlay
            // to the map.
            if (overlay == null) {
                GisTileProvider tileProvider = createOverlayLayer(context, queue);
                overlay = map.addTileOverlay(
                        new TileOverlayOptions()
                                .tileProvider(tileProvider)
                                .a((true))
                                .a(getZIndex()));
            } else {
                overlay.a(true);
            }
        } else {
            if (overlay != null) {
                overlay.a(false);
            }
        }
    }

    public void setVisible(boolean isVisible) {
        // Does nothing before the first visible updateOverlay, since no overlay exists yet.
        if (overlay != null)
            overlay.a(isVisible);
    }

    public void removeOverlay() {
        if (overlay != null) {
            overlay.a();
            // Cleared so that the next visible updateOverlay builds a fresh overlay.
            overlay = null;
        }
    }

    public abstract GisTileProvider createOverlayLayer(Context context, com.a.a.s queue);
    public abstract int getZIndex();
}
