/*
 * Dialog of checkboxes that turn radar map layers on and off. onCreateView reads each layer's
 * saved state from the default SharedPreferences and may then force lightning and current location
 * off and disabled. Only after that does it bind a RadarLayerCheckedListener to every box. Those
 * listeners save changes through AppPreferences, forward them to layersListener, and raise the
 * layersChanged and imageDataChanged flags. RadarLayersDoneListener reports the flags after
 * dismissing the dialog.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

public class RadarLayersDialogFragment extends DialogFragment
{
	static final String TAG = "StormlineRadarLayersDialogFragment";

	/**
	 * True when the arguments ask for the national view. It selects the national lightning key
	 * here, and RadarLayerCheckedListener uses it to store lightning under slot 9 instead of 4.
	 */
	boolean nationalOnly = false;
	/**
	 * Read by RadarLayerCheckedListener on each checkbox change and by RadarLayersDoneListener
	 * when done is pressed.
	 */
	RadarLayersListener layersListener;

	/**
	 * Shared with the listeners. It is set by any checkbox change or forced disable and read when
	 * the done button is pressed.
	 */
	boolean layersChanged = false;
	/**
	 * Set only for lightning, obf and satellite changes.
	 */
	boolean imageDataChanged = false;

	private CheckBox radarCheckBox;
	private CheckBox lightningCheckBox;
	private CheckBox obfCheckBox;
	private CheckBox satelliteCheckBox;
	private CheckBox currentLocationCheckBox;
	private CheckBox locationsCheckBox;
	private Button doneButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final Bundle arguments = getArguments();

		View rootView = null;

		if (arguments != null)
		{
			nationalOnly = arguments.getBoolean("au.com.garvilor.android.weatherzonefreeapp.national_only", false);
			AppLog.logDebug(Log.DEBUG, "StormlineRadarLayersDialogFragment", "National only: " + nationalOnly);
		}

		rootView = inflater.inflate(R.layout.radar_layers_dialog, container);

		radarCheckBox = (CheckBox) rootView.findViewById(R.id.radar_layers_checkbox_radar);
		lightningCheckBox = (CheckBox) rootView.findViewById(R.id.radar_layers_checkbox_lightning);
		locationsCheckBox = (CheckBox) rootView.findViewById(R.id.radar_layers_checkbox_locations);
		obfCheckBox = (CheckBox) rootView.findViewById(R.id.radar_layers_checkbox_obf);
		satelliteCheckBox = (CheckBox) rootView.findViewById(R.id.radar_layers_checkbox_satellite);
		currentLocationCheckBox = (CheckBox) rootView.findViewById(R.id.radar_layers_checkbox_currentlocation);
		doneButton = (Button) rootView.findViewById(R.id.radar_layers_done);

		setupDoneButton();

		getDialog().setTitle(R.string.radar_layers_title);

		// Preferences
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (prefs != null)
		{
			// Defaults apply when a key was never saved: radar, locations and current location
			// start on, and the others start off.
			radarCheckBox.setChecked(prefs.getBoolean("RadarLayerRadarVisible",
					true));
			obfCheckBox.setChecked(prefs.getBoolean("RadarLayerObfVisible",
					false));

			// The national view reads its own lightning key and keeps the box visible in both app
			// variants.
			if (nationalOnly)
			{
				lightningCheckBox.setChecked(
						prefs.getBoolean("RadarLayerNationalLightningVisible",
								false));
			}
			else
			{
				// Only display lightning in the Plus app
				if (GarvilorUtils.isPlusApp(getActivity()))
				{
					lightningCheckBox.setChecked(prefs.getBoolean(
							"RadarLayerLightningVisible", false));
				}
				else
				{
					// Otherwise, hide it
					lightningCheckBox.setVisibility(View.GONE);
				}

			}

			locationsCheckBox.setChecked(prefs.getBoolean("RadarLayerLocationsVisible",
					true));
			satelliteCheckBox.setChecked(prefs
					.getBoolean("RadarLayerSatelliteVisible", false));
			currentLocationCheckBox.setChecked(prefs.getBoolean(
					"RadarLayerCurrentLocationVisible", true));
		}

		// The login-level check applies only to the non-national lightning box in the Plus app.
		if (!nationalOnly)
		{
			if (GarvilorUtils.isPlusApp(getActivity()))
			{
				applyLightningRestriction(prefs);
			}
		}

		updateLocationLayers();

		// Listeners are bound last so the setChecked calls above, including those in the disable
		// methods, do not fire RadarLayerCheckedListener or its preference writes. The numbers are
		// layer types passed to AppPreferences.
		bindLayerListener(radarCheckBox, 3);
		bindLayerListener(lightningCheckBox, 4);
		bindLayerListener(locationsCheckBox, 2);
		bindLayerListener(obfCheckBox, 5);
		bindLayerListener(satelliteCheckBox, 8);
		bindLayerListener(currentLocationCheckBox, 6);

		return rootView;
	}

	private void updateLocationLayers()
	{
		LocationManager service = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);

		if (service != null)
		{
			// Check for location providers
			boolean gpsEnabled = false;

			// An exception from the provider check counts as that provider being off.
			try
			{
				gpsEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
			catch (Exception e)
			{

			}

			boolean networkEnabled = false;

			try
			{
				networkEnabled = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			}
			catch (Exception e)
			{

			}

			// Without any provider the current location layer cannot be shown
			if (!gpsEnabled && !networkEnabled)
			{
				// The toast appears only if the box was checked. Either way the box ends unchecked
				// and disabled.
				if (currentLocationCheckBox.isChecked())
				{
					boolean wasClicked = true;
					disableCurrentLocation(wasClicked);
				}
				else
				{
					boolean wasClicked = false;
					disableCurrentLocation(wasClicked);
				}
			}
		}
	}

	private void applyLightningRestriction(SharedPreferences prefs)
	{
		// A missing key reads as -1, so a user with no stored level is always below 245 and loses
		// lightning.
		final int userLevel = prefs.getInt("ProLoginAuthenticated", -1);

		if (userLevel < 245)
		{
			if (lightningCheckBox.isChecked())
			{
				boolean wasClicked = true;
				disableLightning(wasClicked);
			}
			else
			{
				boolean wasClicked = false;
				disableLightning(wasClicked);
			}
		}
	}

	private void disableLightning(boolean wasClicked)
	{
		lightningCheckBox.setChecked(false);

		// Saves layer 4 as hidden directly, since no change listener is bound yet to do it.
		AppPreferences.getInstance()
				.setRadarLayerVisibility(getActivity(), 4, false);

		lightningCheckBox.setEnabled(false);

		if (wasClicked)
		{
			GarvilorUtils.showToast(getActivity().getApplicationContext(), getString(
					R.string.lightning_disabled));
		}

		// Marks a change so the done button reports it even though the user touched nothing.
		layersChanged = true;

		lightningCheckBox.setOnClickListener(new LightningDisabledClickListener(this));
	}

	private void disableCurrentLocation(boolean wasClicked)
	{
		currentLocationCheckBox.setChecked(false);

		// Saves layer 6, the same slot bound to the current location box, as hidden.
		AppPreferences.getInstance()
				.setRadarLayerVisibility(getActivity(), 6, false);
		currentLocationCheckBox.setEnabled(false);

		if (wasClicked)
		{
			GarvilorUtils.showToast(getActivity().getApplicationContext(), getString(
					R.string.no_location_provider));
		}

		layersChanged = true;

		currentLocationCheckBox.setOnClickListener(new LocationDisabledClickListener(this));
	}

	private void setupDoneButton()
	{
		if (doneButton != null)
		{
			doneButton.setOnClickListener(new RadarLayersDoneListener(this));
		}
	}

	private void bindLayerListener(CheckBox checkBox, int layerType)
	{
		checkBox.setOnCheckedChangeListener(new RadarLayerCheckedListener(this, layerType, checkBox));
	}

	public void setLayersListener(RadarLayersListener listener)
	{
		this.layersListener = listener;
	}
}
