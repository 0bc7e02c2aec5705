/*
 * Image layer with a fixed layer name and option string, drawn at z-index 250, above all other
 * layers here.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

public class ObservationLayer extends ImageLayer {

    @Override
    public String getLayerName() {
        return "observationfield";
    }

    @Override
    public String getLayerOptions() {
        return "1/9/7";
    }

    @Override
    public int getZIndex() {
        return 250;
    }

}
