/*
 * Shows the next animation frame on the map. It does nothing while paused, without a map view, or
 * without a radar layer.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class GisNextFrameRunnable implements Runnable {
    final GisViewerFragment owner;

    GisNextFrameRunnable(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void run() {
        if (!owner.paused && owner.mapView != null) {
            int nextFrame = owner.frameIndex + 1;
            if (owner.radarLayer != null) {
                // Wraps past the last timestep. With 5 timesteps and frameIndex 4, nextFrame is 5,
                // which exceeds the last index 4, so it becomes 0.
                if (((owner.radarLayer.getTimesteps().length - 1) < nextFrame)) {
                    nextFrame = 0;
                }
                AppLog.logDebug(1, "GarvilorGISViewerFragment", "Displaying frame: " + nextFrame);
                owner.showFrame(nextFrame);
            }
        }
    }
}
