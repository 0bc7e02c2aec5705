/*
 * Builds a WMS tile provider for a timestamped map layer from values each subclass supplies: layer
 * name, option string, style, transparency and whether the layer is timestamped.
 * GisLayer.toggleFrame calls createTileLayer with the frame time already formatted. Showing or
 * hiding the layer also logs its name.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.services.BaseTileProvider;
import au.com.garvilor.android.weatherzonefreeapp.services.TileProviderFactory;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

public abstract class ConfigurableLayer extends GisLayer {

    @Override
    public BaseTileProvider createTileLayer(Context context, com.android.volley.RequestQueue queue, String timestamp) {
        BaseTileProvider tileProvider = null;
        // A null or empty timestamp gives back null, so callers must pass the formatted frame
        // time.
        if (!TextUtils.isEmpty(timestamp)) {
            tileProvider = TileProviderFactory.createWmsTileProvider(
                    context,
                    queue,
                    getLayerName(),
                    timestamp,
                    getLayerOptions(),
                    getStyleName(),
                    isTransparent(),
                    isTimestamped());
        }
        return tileProvider;
    }

    @Override
    public int getZIndex() {
        // Subclasses override this to stack their overlays; SatelliteLayer uses 100.
        return 0;
    }

    public abstract String getLayerName();
    public abstract String getLayerOptions();

    public abstract String getStyleName();
    public abstract boolean isTransparent();

    public abstract boolean isTimestamped();

    @Override
    public void setVisible(boolean visible) {
        // When visible is false, the super call hides every frame before the log line runs.
        super.setVisible(visible);
        AppLog.logDebug(Log.DEBUG, "GarvilorGISLayer",
                "Setting " + getLayerName() + " visible: " + visible);
    }
}
