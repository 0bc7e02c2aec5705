/*
 * Builds image tile providers for timestamped layers, passing the subclass's layer name and option
 * string with the frame time; RadarLayer, ObservationLayer and LightningLayer supply those values.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.content.Context;
import android.text.TextUtils;

import au.com.garvilor.android.weatherzonefreeapp.services.BaseTileProvider;
import au.com.garvilor.android.weatherzonefreeapp.services.TileProviderFactory;

public abstract class ImageLayer extends GisLayer {
    String baseUrl = "http://otf.mapimages.example/otfimage/timestamped/";

    public abstract String getLayerName();
    public abstract String getLayerOptions();

    @Override
    public BaseTileProvider createTileLayer(Context context, com.android.volley.RequestQueue queue, String timestamp) {
        BaseTileProvider tileProvider = null;
        // A null or empty timestamp gives back null, so no provider is built for it.
        if (!TextUtils.isEmpty(timestamp)) {
            tileProvider = TileProviderFactory.createOtfTileProvider(
                    context,
                    queue,
                    getLayerName(),
                    timestamp,
                    getLayerOptions());
        }
        return tileProvider;
    }
}
