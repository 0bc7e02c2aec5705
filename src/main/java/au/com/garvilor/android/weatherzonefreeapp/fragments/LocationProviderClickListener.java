/*
 * Shows the no-location-provider toast when the current location box is clicked, after
 * disableCurrentLocation attached this listener because neither GPS nor network location was
 * enabled.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

import au.com.garvilor.android.weatherzoneplus.R;

import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

class LocationProviderClickListener implements View.OnClickListener {
    final RadarLayersDialogFragment2 layersFragment;

    LocationProviderClickListener(RadarLayersDialogFragment2 layersFragment) {
        this.layersFragment = layersFragment;
    }

    @Override
    public void onClick(View view) {
        GarvilorUtils.showToast(layersFragment.getActivity().getApplicationContext(),
                layersFragment.getString(R.string.no_location_provider));
    }
}
