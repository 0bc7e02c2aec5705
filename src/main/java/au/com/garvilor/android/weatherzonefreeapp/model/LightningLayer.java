package au.com.garvilor.android.weatherzonefreeapp.model;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

public class LightningLayer extends ImageLayer {
    private boolean paused = false;

    @Override
    public String getLayerName() {
        return "lightning/en";
    }

    @Override
    public String getLayerOptions() {
        return "60/6/4";
    }

    @Override
    public int getZIndex() {
        return 200;
    }

    /**
     * Zooming in pauses the layer: the overlays hide at once and toggleFrame keeps them hidden.
     * After zooming out, nothing shows until the next toggleFrame.
     */
    public void setZoomedIn(boolean paused) {
        if (paused) hideAllOverlays();
        this.paused = paused;
    }

    // Local mode is the zoomed-in state set when the layer is created.
    public void setLocalMode(boolean localMode) {
        setZoomedIn(localMode);
    }

    public boolean isEnabled() {
        return isVisible();
    }

    @Override
    public void toggleFrame(Context context, com.android.volley.RequestQueue queue, GoogleMap map, long timestamp) {
        if (!paused) {
            super.toggleFrame(context, queue, map, timestamp);
        } else {
            hideAllOverlays();
        }
    }
}
