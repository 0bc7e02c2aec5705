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
     * Pausing hides the overlays at once, and toggleFrame keeps them hidden. After unpausing,
     * nothing shows until the next toggleFrame.
     */
    public void setPaused(boolean paused) {
        if (paused) hideAllOverlays();
        this.paused = paused;
    }

    @Override
    public void toggleFrame(Context context, com.a.a.s queue, GoogleMap map, long timestamp) {
        if (!paused) {
            super.toggleFrame(context, queue, map, timestamp);
        } else {
            hideAllOverlays();
        }
    }
}
