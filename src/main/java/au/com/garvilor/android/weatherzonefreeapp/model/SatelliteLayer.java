/*
 * WMS layer with a fixed layer name, image/jpeg as its options, no style, transparent and
 * timestamped, drawn at z-index 100, below the radar, lightning and observation layers.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

public class SatelliteLayer extends ConfigurableLayer {

    @Override
    public String getLayerName() {
        return "wztssa:sat_bom_ir";
    }

    @Override
    public String getLayerOptions() {
        return "image/jpeg";
    }

    @Override
    public String getStyleName() {
        return null;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public int getZIndex() {
        return 100;
    }

    @Override
    public boolean isTimestamped() {
        return true;
    }
}
