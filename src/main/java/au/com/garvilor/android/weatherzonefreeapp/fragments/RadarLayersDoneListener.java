package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.view.View.OnClickListener;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
 * Dismisses the dialog, then notifies the listener, if one is set.
 */
class RadarLayersDoneListener implements OnClickListener {
	final RadarLayersDialogFragment fragment;

	RadarLayersDoneListener(RadarLayersDialogFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * When the user finishes interacting with the UI, close the dialog and report to the listener
	 * whether the layers or their image data were changed.
	 */
	@Override
	public void onClick(View button) {
		// Close the dialog
		fragment.dismiss();

		// Notify the listener of any layer changes
		if (fragment.layersListener != null) {
			if (fragment.layersChanged || fragment.imageDataChanged) {
				AppLog.logDebug(1, RadarLayersDialogFragment.TAG, "Layers changed");
			}

			// Called even when nothing changed, with both flags false; only the log line above
			// depends on the flags.
			fragment.layersListener.onLayersChanged(fragment.layersChanged, fragment.imageDataChanged);
		}
	}
}
