package au.com.garvilor.android.weatherzonefreeapp.model;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.services.BaseTileProvider;
import au.com.garvilor.android.weatherzonefreeapp.services.TileProviderFactory;

/**
 * Coastlines and borders drawn over the satellite image. Unlike SatelliteLayer it has no
 * timesteps: one transparent WMS layer, built once and shown or hidden with the satellite layer.
 */
public class SatelliteOverlay extends SingleOverlayLayer {

    @Override
    public BaseTileProvider createOverlayLayer(Context context, com.android.volley.RequestQueue queue) {
        // No layer suffix: the untimed WMS path. Not a timestamped layer, so no tile cache path.
        return TileProviderFactory.createWmsTileProvider(
                context,
                queue,
                "wztssa:sat_borders",
                null,
                "image/png",
                null,
                true,
                false);
    }

    /**
     * Just above the satellite image (100) and below the radar (150).
     */
    @Override
    public int getZIndex() {
        return 101;
    }
}
