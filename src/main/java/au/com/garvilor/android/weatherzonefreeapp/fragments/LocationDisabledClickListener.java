package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

/**
 * Shows the no_location_provider toast through the application context. disableCurrentLocation
 * attaches it to the current location checkbox.
 */
class LocationDisabledClickListener implements OnClickListener {
	final RadarLayersDialogFragment fragment;

	LocationDisabledClickListener(RadarLayersDialogFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Alert the user that the current location layer is disabled because no location provider is enabled.
	 */
	@Override
	public void onClick(View checkBoxView) {
		GarvilorUtils.showToast(fragment.getActivity().getApplicationContext(),
				fragment.getString(R.string.no_location_provider));
	}
}
