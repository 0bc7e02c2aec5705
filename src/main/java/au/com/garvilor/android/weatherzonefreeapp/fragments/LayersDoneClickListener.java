/*
 * Handles the Done button of the layers dialog by closing it and then passing the four change
 * flags gathered while it was open to the layers listener.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class LayersDoneClickListener implements View.OnClickListener {
    final RadarLayersDialogFragment2 layersFragment;

    LayersDoneClickListener(RadarLayersDialogFragment2 layersFragment) {
        this.layersFragment = layersFragment;
    }

    @Override
    public void onClick(View v) {
        layersFragment.dismiss();
        if (layersFragment.layersListener != null) {
            // The log line is written only when some flag is set, but onLayersDone is called
            // either way, so the listener has to check the flags itself.
            if (layersFragment.layersChanged || layersFragment.imageLayersChanged || layersFragment.trafficChanged
                    || layersFragment.otherLayersChanged) {
                AppLog.logDebug(1, "GarvilorRadarLayersGISDialogFragment",
                        "Layers changed");
            }
            layersFragment.layersListener.onLayersDone(layersFragment.layersChanged, layersFragment.imageLayersChanged,
                    layersFragment.trafficChanged, layersFragment.otherLayersChanged);
        }
    }
}
