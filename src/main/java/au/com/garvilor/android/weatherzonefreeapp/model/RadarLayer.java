/*
 * Image layer with the layer name radar/reflectivity and a fixed option string, drawn at z-index
 * 150, between satellite and lightning.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

public class RadarLayer extends ImageLayer {
    @Override
    public String getLayerName() {
        return "radar/reflectivity";
    }

    @Override
    public String getLayerOptions() {
        return "twc15/0";
    }

    @Override
    public int getZIndex() {
        return 150;
    }
}
