/*
 * Builds the radar animation settings dialog, with spinners for speed, dwell and duration and a
 * high-resolution box that appears only when the classic radar argument is set. Each spinner
 * starts at the position of its stored value in the matching values array. That position is
 * remembered, so only a different choice is saved and reported. Each change is written to
 * AppPreferences at once and sent to the settings listener as a key and value. settingsChanged and
 * durationChanged collect the changes for SettingsDoneClickListener to report on Done.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import au.com.garvilor.android.weatherzoneplus.R;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

public class RadarSettingsDialogFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {
	/**
	 * Must be set through setSettingsListener before any choice is made, because onItemSelected
	 * and HighResCheckedChangeListener call it directly.
	 */
	SettingsChangeListener settingsListener;

	boolean settingsChanged = false;

	/**
	 * A duration choice sets only this flag, not settingsChanged, and the flag is passed as the
	 * second argument of onSettingsDone.
	 */
	boolean durationChanged = false;

	private Spinner speedSpinner, dwellSpinner, durationSpinner;
	private CheckBox highResCheckBox;

	/**
	 * These are the positions last applied to each spinner. onItemSelected compares against them
	 * so it can skip a report for the position that is already current.
	 */
	private int speedIndex, dwellIndex, durationIndex;

	private boolean classicRadar = false;

	private Button doneButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Bundle arguments = getArguments();
		
		if(arguments!=null) {
			// Without arguments or without this key, the dialog is not classic and the high-res
			// box stays hidden.
			classicRadar = arguments.getBoolean("au.com.garvilor.android.weatherzonelib.classic_radar", false);
		} 
		View top = inflater.inflate(R.layout.radar_settings_dialog, container);

		speedSpinner = (Spinner) top.findViewById(R.id.radar_settings_speed_spinner);
		dwellSpinner = (Spinner) top.findViewById(R.id.radar_settings_dwell_spinner);
		durationSpinner = (Spinner) top.findViewById(R.id.radar_settings_duration_spinner);
		highResCheckBox = (CheckBox) top.findViewById(R.id.radar_settings_highres);
		doneButton = (Button) top.findViewById(R.id.radar_layers_done);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// With no preferences, none of the spinners gets an adapter or a listener, although the
		// Done button is still wired below.
		if (prefs != null) {

			ArrayAdapter<CharSequence> speedAdapter = new ArrayAdapter<CharSequence>(getActivity(),
					R.layout.radar_speed_spinner, android.R.id.text1, getResources().getStringArray(R.array.radar_speed));
			speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			speedSpinner.setAdapter(speedAdapter);
			AppLog.logDebug(Log.DEBUG, "GarvilorRadarSettingsDialogFragment", "Selecting speed value: "
					+ prefs.getString("RadarSpeed", "normal"));
			// findSpinnerIndex returns -1 when the stored value is not in the values array.
			speedIndex = findSpinnerIndex(R.array.radar_speed_values, prefs.getString("RadarSpeed", "normal"));

			speedSpinner.setSelection(speedIndex);
			speedSpinner.setOnItemSelectedListener(this);

			ArrayAdapter<CharSequence> dwellAdapter = new ArrayAdapter<CharSequence>(getActivity(),
					R.layout.radar_dwell_spinner, android.R.id.text1, getResources().getStringArray(R.array.radar_dwell));
			dwellAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			dwellSpinner.setAdapter(dwellAdapter);
			AppLog.logDebug(Log.DEBUG, "GarvilorRadarSettingsDialogFragment", "Selecting dwell value: "
					+ prefs.getString("RadarDwell", "normal"));
			dwellIndex = findSpinnerIndex(R.array.radar_dwell_values, prefs.getString("RadarDwell", "normal"));

			dwellSpinner.setSelection(dwellIndex);
			dwellSpinner.setOnItemSelectedListener(this);

			ArrayAdapter<CharSequence> durationAdapter;
			// The plus app and the free app show different duration label lists, and
			// onItemSelected reads the values array that matches each one.
			if (GarvilorUtils.isPlusApp(getActivity())) {
				durationAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.radar_duration_spinner,
						android.R.id.text1, getResources().getStringArray(R.array.radar_duration));
			} else {
				durationAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.radar_duration_spinner,
						android.R.id.text1, getResources().getStringArray(R.array.radar_duration_free));
			}

			durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			durationSpinner.setAdapter(durationAdapter);
			AppLog.logDebug(Log.DEBUG, "GarvilorRadarSettingsDialogFragment", "Selecting duration value: "
					+ prefs.getString("RadarDuration", "60"));
			// The starting position is looked up in radar_duration_values in both apps.
			durationIndex = findSpinnerIndex(R.array.radar_duration_values, prefs.getString("RadarDuration", "60"));
			durationSpinner.setSelection(durationIndex);

			durationSpinner.setOnItemSelectedListener(this);

			// Show the hi res checkbox if this used in garvilor classic

			if (classicRadar) {
				highResCheckBox.setVisibility(View.VISIBLE);
				highResCheckBox.setEnabled(true);
				highResCheckBox.setChecked(prefs.getBoolean("RadarHighRes", false));
				highResCheckBox.setOnCheckedChangeListener(new HighResCheckedChangeListener(this));
			} else {
				highResCheckBox.setVisibility(View.GONE);
				highResCheckBox.setEnabled(false);
			}
		}
		setupDoneButton();

		getDialog().setTitle(R.string.radar_settings_title);
		return top;
	}

	private void setupDoneButton() {
		if (doneButton != null) {
			doneButton.setOnClickListener(new SettingsDoneClickListener(this));
		}

	}

	public void setSettingsListener(SettingsChangeListener listener) {
		settingsListener = listener;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		String value;
		// Selecting the value that is already current changes nothing
		if (parent == speedSpinner) {
			// For example, with speed stored at position 1, the initial report of position 1 is
			// skipped. Choosing position 2 stores element 2 of radar_speed_values and sets
			// speedIndex to 2.
			if (position != speedIndex) {
				value = getSpinnerValue(R.array.radar_speed_values, position);
				AppPreferences.getInstance().setRadarSpeed(getActivity(), value);
				settingsChanged = true;
				speedIndex = position;
				settingsListener.onSettingChanged("speed", value);
			}
		} else if (parent == dwellSpinner) {
			if (position != dwellIndex) {
				value = getSpinnerValue(R.array.radar_dwell_values, position);
				AppPreferences.getInstance().setRadarDwell(getActivity(), value);
				settingsChanged = true;
				dwellIndex = position;
				settingsListener.onSettingChanged("dwell", value);
			}
		} else if (parent == durationSpinner) {
			if (position != durationIndex) {
				if (GarvilorUtils.isPlusApp(getActivity())) {
					value = getSpinnerValue(R.array.radar_duration_values, position);
				} else {
					value = getSpinnerValue(R.array.radar_duration_values_free, position);
				}
				AppPreferences.getInstance().setRadarDuration(getActivity(), value);
				// A duration change raises durationChanged, not settingsChanged.
				durationChanged = true;
				durationIndex = position;
				settingsListener.onSettingChanged("duration", value);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Scans the whole array, so when a value appears twice the last position wins, and -1 means no
	 * match. TextUtils.equals also treats two nulls as equal.
	 */
	private int findSpinnerIndex(int arrayResource, String search) {
		String[] array = getResources().getStringArray(arrayResource);
		int result = -1;

		for (int i = 0; i < array.length; i++) {
			if (TextUtils.equals(search, array[i])) {
				result = i;
			}
		}

		AppLog.logDebug(Log.DEBUG, "GarvilorRadarSettingsDialogFragment", "Spinner ID for search: " + search
				+ ": " + result);
		return result;
	}

	/**
	 * Returns "" for a position past the end of the array instead of throwing.
	 */
	private String getSpinnerValue(int valuesResource, int position) {
		String result = "";
		String[] array = getResources().getStringArray(valuesResource);

		if (position < array.length) {
			result = array[position];
		}

		return result;
	}
}
