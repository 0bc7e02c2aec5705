/*
 * Shows the radar zoom levels as a radio group and checks the button that matches the stored tag.
 * The group's listener is attached only afterwards, so restoring the choice neither saves it nor
 * closes the dialog. A later pick is handled by ZoomLevelCheckedChangeListener, and Done by
 * ZoomLevelDoneClickListener.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import au.com.garvilor.android.weatherzoneplus.R;

public class RadarZoomLevelDialogFragment extends DialogFragment {
	ZoomLevelChangeListener zoomListener;

	/**
	 * Set to true by ZoomLevelCheckedChangeListener and read by both listeners when they report
	 * back.
	 */
	boolean zoomChanged = false;

	private RadioGroup zoomGroup;
	private RadioButton radarZzButton;
	private RadioButton radarZButton;
	private RadioButton radarButton;
	private RadioButton wzStateButton;

	private Button doneButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View top = inflater.inflate(R.layout.radar_zoomlevel_dialog, container);

		zoomGroup = (RadioGroup) top.findViewById(R.id.radar_zoomlevel_radiogroup);
		radarZzButton = (RadioButton) top.findViewById(R.id.radar_zoomlevel_radarzz);
		radarZButton = (RadioButton) top.findViewById(R.id.radar_zoomlevel_radarz);
		radarButton = (RadioButton) top.findViewById(R.id.radar_zoomlevel_radar);
		wzStateButton = (RadioButton) top.findViewById(R.id.radar_zoomlevel_wzstate);
		doneButton = (Button) top.findViewById(R.id.radar_layers_done);

		setupDoneButton();

		getDialog().setTitle(R.string.radar_zoomlevel_title);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (prefs != null) {
			// "radarz" is used when nothing is stored, and a tag that matches none of the four
			// strings leaves every button unchecked. These strings must match the button tags that
			// ZoomLevelCheckedChangeListener stores.
			String tag = prefs.getString("RadarZoomLevel", "radarz");
			if ("radarzz".equals(tag)) {
				radarZzButton.setChecked(true);
			} else if ("radarz".equals(tag)) {
				radarZButton.setChecked(true);
			} else if ("radar".equals(tag)) {
				radarButton.setChecked(true);
			} else if ("wzstate".equals(tag)) {
				wzStateButton.setChecked(true);
			}
		}

		setupRadioListener();

		return top;
	}

	private void setupDoneButton() {
		if (doneButton != null) {
			doneButton.setOnClickListener(new ZoomLevelDoneClickListener(this));
		}

	}

	private void setupRadioListener() {
		zoomGroup.setOnCheckedChangeListener(new ZoomLevelCheckedChangeListener(this));
	}

	public void setZoomListener(ZoomLevelChangeListener listener) {
		zoomListener = listener;
	}
}
