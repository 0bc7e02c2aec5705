/*
 * Shows the lightning-disabled toast through the owning dialog fragment when the view it is
 * attached to is clicked. RadarLayersDialogFragment attaches it in disableLightning, after
 * unchecking and greying out the lightning box.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

class LightningDisabledClickListener implements OnClickListener {
	final RadarLayersDialogFragment fragment;

	LightningDisabledClickListener(RadarLayersDialogFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Remind the user that the lightning layer is disabled.
	 */
	@Override
	public void onClick(View checkBoxView) {
		GarvilorUtils.showToast(fragment.getActivity().getApplicationContext(),
				fragment.getString(R.string.lightning_disabled));
	}
}
