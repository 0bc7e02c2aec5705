/*
 * Closes the zoom level dialog and reports zoomChanged, which stays false unless a level was
 * picked.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class ZoomLevelDoneClickListener implements View.OnClickListener {
    final RadarZoomLevelDialogFragment zoomFragment;

    ZoomLevelDoneClickListener(RadarZoomLevelDialogFragment zoomFragment) {
        this.zoomFragment = zoomFragment;
    }

    @Override
    public void onClick(View view) {
        zoomFragment.dismiss();
        if (zoomFragment.zoomListener != null) {
            zoomFragment.zoomListener.onZoomLevelDone(zoomFragment.zoomChanged);
        }
    }
}
