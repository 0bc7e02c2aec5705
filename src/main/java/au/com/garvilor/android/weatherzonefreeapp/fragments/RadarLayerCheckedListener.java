package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.text.TextUtils;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

/**
 * One instance per checkbox, bound to that box's preference slot.
 */
class RadarLayerCheckedListener implements OnCheckedChangeListener {
	final RadarLayersDialogFragment fragment;
	final int layerType;
	final CheckBox checkBox;

	RadarLayerCheckedListener(RadarLayersDialogFragment fragment, int layerType, CheckBox checkBox) {
		this.fragment = fragment;
		this.layerType = layerType;
		this.checkBox = checkBox;
	}

	/**
	 * Update user preferences to reflect a radar layer visibility change. Also register each layer
	 * type where image data has been changed.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Copied to a local, so the national remap never changes the stored slot.
		int actualLayerType = layerType;

		// Use the national lightning slot when only the national radar is shown
		if (actualLayerType == 4 && fragment.nationalOnly) {
			actualLayerType = 9;
		}

		final AppPreferences prefs = AppPreferences.getInstance();
		prefs.setRadarLayerVisibility(fragment.getActivity(), actualLayerType, isChecked);
		fragment.layersChanged = true;

		// Only lightning, obf and satellite count as image data. A radar toggle sets layersChanged
		// alone.
		if (checkBox.getId() == R.id.radar_layers_checkbox_lightning ||
				checkBox.getId() == R.id.radar_layers_checkbox_obf ||
				checkBox.getId() == R.id.radar_layers_checkbox_satellite) {
			fragment.imageDataChanged = true;

			AppLog.logDebug(Log.DEBUG,
					RadarLayersDialogFragment.TAG,
					"Image data layers changed");
		}

		// Tell the listener which radar layer has been turned on/off
		String radarLayerId = "";

		// Locations and current location get no id here, so only their preferences are updated and
		// setLayerVisible is not called.
		switch (checkBox.getId()) {
			case R.id.radar_layers_checkbox_radar:
				radarLayerId = "radar";
				break;

			case R.id.radar_layers_checkbox_lightning:
				radarLayerId = "lightning";
				break;

			case R.id.radar_layers_checkbox_obf:
				radarLayerId = "obf";
				break;

			case R.id.radar_layers_checkbox_satellite:
				radarLayerId = "satellite";
				break;
		}

		if (!TextUtils.isEmpty(radarLayerId)) {
			fragment.layersListener.setLayerVisible(radarLayerId, isChecked);
		}
	}
}
