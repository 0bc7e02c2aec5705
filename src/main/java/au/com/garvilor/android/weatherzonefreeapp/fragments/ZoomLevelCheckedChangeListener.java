/*
 * Saves the tag of the newly checked radio button as the radar zoom level, then closes the dialog
 * and reports a change at once, so picking a level needs no press of Done.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.widget.RadioGroup;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;

class ZoomLevelCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final RadarZoomLevelDialogFragment zoomFragment;

    ZoomLevelCheckedChangeListener(RadarZoomLevelDialogFragment zoomFragment) {
        this.zoomFragment = zoomFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AppPreferences.getInstance().setRadarZoomLevel(zoomFragment.getActivity(),
                (String) group.findViewById(checkedId).getTag());
        zoomFragment.zoomChanged = true;
        zoomFragment.dismiss();
        if (zoomFragment.zoomListener != null) {
            zoomFragment.zoomListener.onZoomLevelDone(zoomFragment.zoomChanged);
        }
    }
}
