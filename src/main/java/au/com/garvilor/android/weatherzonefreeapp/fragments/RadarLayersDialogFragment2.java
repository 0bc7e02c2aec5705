/*
 * Builds the radar layers dialog, which has a basemap spinner and six layer check boxes restored
 * from default shared preferences. The boxes are bound to LayerCheckedChangeListener only after
 * their states are restored and the location check has run, so restoring does not write
 * preferences or raise flags. Changes from the spinner, a box or the location check set fields
 * that LayersDoneClickListener reads on Done. setLayersListener must be called before the user
 * changes the basemap, because onItemSelected calls the listener directly.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.util.Arrays;

public class RadarLayersDialogFragment2 extends DialogFragment implements AdapterView.OnItemSelectedListener {
	/**
	 * Set through setLayersListener. LayerCheckedChangeListener and LayersDoneClickListener check
	 * it for null before calling it.
	 */
	LayersChangeListener layersListener;
	/**
	 * These change flags start false for each dialog instance and are never reset to false while
	 * it is open.
	 */
	boolean layersChanged = false;
	boolean imageLayersChanged = false;
	boolean trafficChanged = false;
	boolean otherLayersChanged = false;

	private CheckBox radarCheckBox, lightningCheckBox, trafficCheckBox, obfCheckBox, satelliteCheckBox, currentLocationCheckBox;
	private Button doneButton;
	private TextView lightningNonSubscriberText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View top = inflater.inflate(R.layout.radar_layers_dialog_gis, container);

		radarCheckBox = (CheckBox) top.findViewById(R.id.radar_layers_checkbox_radar);
		lightningCheckBox = (CheckBox) top.findViewById(R.id.radar_layers_checkbox_lightning);
		trafficCheckBox = (CheckBox) top.findViewById(R.id.radar_layers_checkbox_traffic);
		obfCheckBox = (CheckBox) top.findViewById(R.id.radar_layers_checkbox_obf);
		satelliteCheckBox = (CheckBox) top.findViewById(R.id.radar_layers_checkbox_satellite);
		currentLocationCheckBox = (CheckBox) top.findViewById(R.id.radar_layers_checkbox_currentlocation);
		doneButton = (Button) top.findViewById(R.id.radar_layers_done);
		lightningNonSubscriberText = (TextView) top.findViewById(R.id.radar_layers_lightning_nonsubscriber);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		Spinner basemapSpinner = (Spinner) top.findViewById(R.id.radar_layers_basemap_spinner);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.layers_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		basemapSpinner.setAdapter(adapter);

		// The stored basemap name picks the starting spinner item, and "Hybrid" is used when
		// nothing is saved.
		String defaultBasemap = prefs.getString("RadarBaseMap", "Hybrid");

		int index = findBasemapIndex(defaultBasemap);
		basemapSpinner.setSelection(index);
		basemapSpinner.setOnItemSelectedListener(this);

		setupDoneButton();

		getDialog().setTitle(R.string.radar_layers_title);

		// With no saved values, radar and current location start on, and obf, lightning, traffic
		// and satellite start off (as GisViewerFragment.applyLayerPreferences reads them).
		if (prefs != null) {
			radarCheckBox.setChecked(prefs.getBoolean("RadarLayerRadarVisible", true));
			obfCheckBox.setChecked(prefs.getBoolean("RadarLayerObfVisible", false));
			lightningCheckBox.setChecked(prefs.getBoolean("RadarLayerLightningVisible", false));
			trafficCheckBox.setChecked(prefs.getBoolean("RadarLayerTrafficVisible", false));
			satelliteCheckBox.setChecked(prefs.getBoolean("RadarLayerSatelliteVisible", false));
			currentLocationCheckBox.setChecked(prefs.getBoolean("RadarLayerCurrentLocationVisible", true));
		}

		// This runs after the boxes are restored, because it reads whether the lightning box is
		// checked.
		updateLightningMessage(prefs);

		// This runs before the boxes are bound, so the setChecked(false) in disableCurrentLocation
		// fires no LayerCheckedChangeListener. That is why disableCurrentLocation stores the
		// preference itself.
		updateCurrentLocationLayer();
		// The numbers are the layer keys passed to AppPreferences.setRadarLayerVisibility. The key
		// 6 here is the same one that disableCurrentLocation clears.
		bindLayerCheckBox(radarCheckBox, 3);
		bindLayerCheckBox(lightningCheckBox, 4);
		bindLayerCheckBox(trafficCheckBox, 7);
		bindLayerCheckBox(obfCheckBox, 5);
		bindLayerCheckBox(satelliteCheckBox, 8);
		bindLayerCheckBox(currentLocationCheckBox, 6);

		// Hide the lightning check box if we are the free app.
		if (!GarvilorUtils.isPlusApp(getActivity())) {
			// The hidden box keeps its restored state and its listener.
			lightningCheckBox.setVisibility(View.GONE);
		}

		// Make the subscription nag text clickable
		lightningNonSubscriberText.setMovementMethod(LinkMovementMethod.getInstance());

		return top;
	}

	/**
	 * Disables the current location box when neither GPS nor network location is enabled, and
	 * shows the toast only if the box was checked. An exception from isProviderEnabled counts as
	 * not enabled, and a null LocationManager leaves the box untouched.
	 */
	private void updateCurrentLocationLayer() {
		boolean isGPSProviderEnabled = false;
		boolean isNetworkProviderEnabled = false;

		LocationManager locManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

        if(locManager != null) {
            try {
                isGPSProviderEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                isGPSProviderEnabled = false;
            }

            try {
                isNetworkProviderEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                isNetworkProviderEnabled = false;
            }

            if (!isGPSProviderEnabled && !isNetworkProviderEnabled) {
                if (currentLocationCheckBox.isChecked()) {
                    disableCurrentLocation(true);
                } else {
                    disableCurrentLocation(false);
                }
            }
        }
	}

	private void updateLightningMessage(SharedPreferences prefs) {
		int authenticatedLevel;

		// Without a ProLoginAuthenticated 'setting' in our SharedPreferences file
		// the default -1 value is returned
		authenticatedLevel = prefs.getInt("ProLoginAuthenticated", -1);

		// Not authenticated at the level that includes lightning
		if (authenticatedLevel < 245) {
			if (lightningCheckBox.isChecked()) {
				setLightningMessageVisible(true);
			} else {
				setLightningMessageVisible(false);
			}
		}
	}

	private void setLightningMessageVisible(boolean visible) {
		// Show the message
		lightningNonSubscriberText.setVisibility(View.VISIBLE);
		layersChanged = true;
	}

	/**
	 * Turns the current location layer off in both the box and the stored preferences, then locks
	 * the box. The preference is cleared here because no check box listener is bound yet when this
	 * runs from onCreateView.
	 */
	private void disableCurrentLocation(boolean showMessage) {
		currentLocationCheckBox.setChecked(false);
		AppPreferences.getInstance().setRadarLayerVisibility(getActivity(), 6, false);
		currentLocationCheckBox.setEnabled(false);
		if (showMessage) {
			GarvilorUtils.showToast(getActivity().getApplicationContext(),
					getString(R.string.no_location_provider));
		}
		// This counts as a layer change, so Done reports it to the layers listener.
		layersChanged = true;
		currentLocationCheckBox.setOnClickListener(new LocationProviderClickListener(this));
	}

	private void setupDoneButton() {
		if (doneButton != null) {
			doneButton.setOnClickListener(new LayersDoneClickListener(this));
		}
	}

	/**
	 * Each box gets its own listener, which holds the box and its layer key.
	 */
	private void bindLayerCheckBox(CheckBox checkBox, int layerIdentifier) {
		checkBox.setOnCheckedChangeListener(new LayerCheckedChangeListener(this, layerIdentifier, checkBox));
	}

	public void setLayersListener(LayersChangeListener listener) {
		layersListener = listener;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		String selection = (String) parent.getItemAtPosition(position);
		// Picking the basemap that is already stored changes nothing. This includes the spinner
		// reporting its initial selection.
		String oldBasemap = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("RadarBaseMap",
				"Hybrid");
		// If the basemap is currently the one which we want to switch back to, then do nothing.
		if (!oldBasemap.equals(selection)){
			//check if basemap had changed if so set the basemap selected if not leave it.
			AppPreferences.getInstance().setRadarBaseMap(getActivity(),selection);
			// The preference keeps the array's spelling, but the listener gets the name
			// lower-cased with spaces turned to underscores, so "Hybrid" becomes "hybrid".
			String newBasemap = ((String) parent.getItemAtPosition(position)).toLowerCase().replaceAll(" ", "_");
			layersListener.onBasemapSelected(newBasemap);
			layersChanged = true;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Returns the position of targetValue in layers_array, which is also the spinner's item list.
	 * Arrays.binarySearch needs the array in ascending order and returns a negative result when
	 * the value is absent.
	 */
	private int findBasemapIndex(String targetValue) {
		String[] values = this.getResources().getStringArray(R.array.layers_array);
		return Arrays.binarySearch(values, targetValue);
	}
}
