/*
 * Base screen for configuring one home-screen widget, whose id comes from the launching intent's
 * extras. onCreate binds the layout and attaches the listener classes to buttons and radios, and
 * loadSavedSettings then restores the location, clock app, update frequency and font from
 * AppPreferences. The listeners and dialogs write their choices into the package-visible fields
 * here, and child activities report back through onActivityResult. SaveClickListener later reads
 * those fields to store everything. Subclasses supply applyLocationChoice, the one saving step
 * left abstract.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.icons.WidgetOptions;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.model.WidgetConfig;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.preferences.CacheWriter;
import au.com.garvilor.android.weatherzonefreeapp.preferences.LocationException;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.Arrays;

public abstract class WidgetConfigurationActivity extends Activity {

	/**
	 * locationGroup and clockGroup are package-visible because SaveClickListener reads their
	 * checked radio ids.
	 */
	RadioGroup locationGroup;
	private RadioButton selectLocationRadio;
	private RadioButton useCurrentLocationRadio;
	RadioGroup clockGroup;
	private RadioButton useDefaultClockRadio;
	private RadioButton selectClockRadio;
	private GarvilorLocation location;
	private Button selectTimeButton;
	private TextView updateFrequencyLabel;
	private Button selectClockFontButton;
	private TextView clockFontLabel;
	// populated by building an AlertDialog with WidgetOptions.intervalLabels
	// and setting the result of WidgetOptions.intervalMinutes[updateFrequencyIndex]
	int updateFrequencyIndex = -1;
	/**
	 * Index into WidgetOptions.fontFiles and fontLabels. It is -1 until loadSavedSettings runs,
	 * and after that it is always 0 or above.
	 */
	int clockFontIndex = -1;
	/**
	 * Set together only from the clock picker's result. Both stay null unless the picker returned
	 * OK with its extra, and saving skips the clock app while either one is null.
	 */
	String clockAppPackage = null;
	String clockAppClassName = null;
	/**
	 * Keeps this invalid value when the intent carries no id, and onCreate then calls finish().
	 */
	int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	View.OnClickListener saveListener = new SaveClickListener(this);
	View.OnClickListener cancelListener = new CancelClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first, so leaving the screen by back or through finish() before saving reports a
		// cancel, and the widget host does not add the widget.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.widget_configuration);

		// r.id.widget_config_save_button -> button
		findViewById(R.id.widget_config_save_button).setOnClickListener(
				saveListener);
		// r.id.widget_config_cancel_button -> button
		findViewById(R.id.widget_config_cancel_button).setOnClickListener(
				cancelListener);
		// r.id.widget_config_radio_group_location -> radio group
		this.locationGroup = (RadioGroup) findViewById(R.id.widget_config_radio_group_location);
		// r.id.widget_config_radio_select_location -> radio button
		this.selectLocationRadio = (RadioButton) findViewById(R.id.widget_config_radio_select_location);
		// r.id.widget_config_radio_use_current_location -> radio button
		this.useCurrentLocationRadio = (RadioButton) findViewById(R.id.widget_config_radio_use_current_location);
		// r.id.widget_config_select_time_button -> button
		this.selectTimeButton = (Button) findViewById(R.id.widget_config_select_time_button);
		// r.id.widget_config_update_frequency_label -> text view
		this.updateFrequencyLabel = (TextView) findViewById(R.id.widget_config_update_frequency_label);
		// r.id.widget_config_radio_group_clock -> radio group
		this.clockGroup = (RadioGroup) findViewById(R.id.widget_config_radio_group_clock);
		// r.id.widget_config_radio_select_clock -> radio button
		this.selectClockRadio = (RadioButton) findViewById(R.id.widget_config_radio_select_clock);
		// r.id.widget_config_radio_use_default_clock -> radio button
		this.useDefaultClockRadio = (RadioButton) findViewById(R.id.widget_config_radio_use_default_clock);
		// r.id.widget_config_select_clock_font_button -> button
		this.selectClockFontButton = (Button) findViewById(R.id.widget_config_select_clock_font_button);
		// r.id.widget_config_clock_font_label -> text view
		this.clockFontLabel = (TextView) findViewById(R.id.widget_config_clock_font_label);
		
		this.location = null;
		
		// Listeners are attached before the widget id is read, which is fine because they read
		// widgetId only when clicked.
		setupLocationButton();
		setupTimeButton();
		setupClockButton();
		setupClockFontButton();

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras, widgetId keeps its invalid default.
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

        loadSavedSettings();
	}
	
	private void loadSavedSettings() {
		// The config is looked up per widget, while the frequency, font and clock app are read
		// without the widget id. A missing or invalid config leaves the location radios as the
		// layout set them.
		WidgetConfig config = AppPreferences.getInstance().getWidgetConfig(getApplicationContext(), widgetId);
		int frequency = AppPreferences.getInstance().getWidgetUpdateFrequency(getApplicationContext());
		String font = AppPreferences.getInstance().getWidgetClockFont(getApplicationContext());
		
		// 1. Location
        if (config != null && config.isValid()) {
        	// Has a saved configuration. Restore it.
        	// uses current location -> enable "use current location"
        	if (config.isUseCurrentLocation()) {
        		// use-current
                useCurrentLocationRadio.setChecked(true);
                selectLocationRadio.setChecked(false);
        	} else {
        		// uses a specific location -> enable "select location", put the selected
        		// location name in the right spot
        		useCurrentLocationRadio.setChecked(false);
        		selectLocationRadio.setChecked(true);
        		
        		// Resolves the saved coordinates to show a place name; if they cannot be resolved,
        		// updateLocationText switches back to current location.
        		updateLocationText(config.getLatitude(), config.getLongitude());
        	}
        }
        // 2. Clock app
        if (AppPreferences.getInstance().getWidgetClockApp(getApplicationContext()) == null) {
            // use-default
        	useDefaultClockRadio.setChecked(true);
        	selectClockRadio.setChecked(false);
        } else {
        	// select-clock
        	useDefaultClockRadio.setChecked(false);
        	// Only whether a clock app is stored is checked here. clockAppPackage and
        	// clockAppClassName stay null, so saving without a new pick does not overwrite the
        	// stored app.
        	selectClockRadio.setChecked(true);
        }
        // 3. Update frequency
        int freqIndex = indexOfFrequency(frequency);
        // A stored frequency found in intervalMinutes gives its own index. Otherwise the index of
        // 60 is tried, and if 60 is also absent, index 2 is used. For example, a stored value
        // missing from the list falls back to the position of 60.
        if (freqIndex >= 0) {
        	updateFrequencyIndex = freqIndex;
        } else {
        	freqIndex = indexOfFrequency(60);
        	if (freqIndex >= 0) {
        		updateFrequencyIndex = freqIndex;
        	} else {
        		updateFrequencyIndex = 2;
        	}
        }
        // 4. Clock font
        int fontIndex = indexOfClockFont(font);
        if (fontIndex >= 0) {
        	clockFontIndex = fontIndex;
        } else {
        	// A missing or unknown font falls back to the first entry.
        	clockFontIndex = 0;
        }
        // Both labels are drawn only after the indices are non-negative, which
        // updateFrequencyLabel needs because it indexes intervalLabels directly.
        updateFrequencyLabel();
        updateClockFontLabel();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Null coordinates make updateLocationText reread the stored widget config, so the
		// location label is rebuilt each time the screen comes back to the front.
		updateLocationText(null, null);
	}

	final void updateFrequencyLabel() {
		// Requires updateFrequencyIndex to be a valid index into intervalLabels; -1 would throw
		// ArrayIndexOutOfBoundsException.
		updateFrequencyLabel.setText(WidgetOptions.intervalLabels[updateFrequencyIndex]);
	}
	
	/**
	 * An empty font entry leaves the label unchanged. "system" sets the default typeface. Any
	 * other entry is loaded as an asset path.
	 */
	final void updateClockFontLabel() {
		// Clamps -1 to the first entry so the array lookups below stay in range.
		if (clockFontIndex < 0) {
			clockFontIndex = 0;
		}
		String fontFile = (String) WidgetOptions.fontFiles[clockFontIndex];
		if (!TextUtils.isEmpty(fontFile)) {
			clockFontLabel.setText(WidgetOptions.fontLabels[clockFontIndex]);
			if (!"system".equals(fontFile)) {
				Typeface tf = Typeface.createFromAsset(getAssets(), fontFile);
				clockFontLabel.setTypeface(tf);
			} else {
				clockFontLabel.setTypeface(Typeface.DEFAULT);
			}
		}
	}
	
	private void updateLocationText(String latitude, String longitude) {
		// If either coordinate is missing, both are replaced by the stored widget config's pair,
		// when a config exists.
		if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
        	WidgetConfig config = AppPreferences.getInstance().getWidgetConfig(getApplicationContext(), widgetId);
        	if (config != null) {
        		latitude = config.getLatitude();
        		longitude = config.getLongitude();
        	}
        }
        
        GarvilorLocation site = null;
        // A LocationException leaves site null, which is handled the same way as having no
        // coordinates.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
	        try {
	        	site = CacheWriter.getInstance().getLocation(getApplicationContext(), latitude, longitude);
	        } catch (LocationException e) {
	        }
        }

        // With a resolved site, the radio shows the site name plus a change-selection hint.
        // Otherwise the radio goes back to its prompt text and current location is forced on.
        if (site != null) {
			selectLocationRadio.setText(site.getName() + " (" + getString(R.string.widget_configuration_change_selection) + ")");
		} else {
			selectLocationRadio.setText(getString(R.string.widget_configuration_select_location));
			useCurrentLocationRadio.setChecked(true);
			selectLocationRadio.setChecked(false);
		}
	}
	
	private int indexOfFrequency(int freqInMinutes) {
		// Arrays.binarySearch returns a negative value when the entry is absent, and callers treat
		// any negative value as not found. It gives a dependable answer only while intervalMinutes
		// is sorted in ascending order.
		return Arrays.binarySearch(WidgetOptions.intervalMinutes, freqInMinutes);
	}
	
	private int indexOfClockFont(String fontFile) {
		// Same negative-means-absent rule; the search relies on fontFiles being in String sort
		// order.
		return Arrays.binarySearch(WidgetOptions.fontFiles, fontFile);
	}

	/**
	 * Each setup method attaches one listener class that keeps a reference back to this activity.
	 */
	private void setupLocationButton() {
		selectLocationRadio.setOnClickListener(new SelectLocationListener(this));
	}

	private void setupClockButton() {
		selectClockRadio.setOnClickListener(new SelectClockAppListener(this));
	}

	private void setupTimeButton() {
		selectTimeButton.setOnClickListener(new UpdateFrequencyClickListener(this));
	}
	
	private void setupClockFontButton() {
		selectClockFontButton.setOnClickListener(new ClockFontClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 and 2 match the ones used by SelectLocationListener and
		// SelectClockAppListener.
		switch (requestCode) {
		case 1:
			AppLog.logDebug(Log.DEBUG,
					 "GarvilorWidgetConfigurationActivity",
					 "Result returned for location");
			if (location != null) {
				AppLog.logDebug(Log.DEBUG,
						"GarvilorWidgetConfigurationActivity",
						"Location received: "
								+ location.getLatitude() + ", "
								+ location.getLongitude() + ", "
								+ location.getName());
			} else {
				AppLog.logDebug(Log.DEBUG,
						 "GarvilorWidgetConfigurationActivity",
						 "Location is null");
			}
			// The location result is not read from data; the text is rebuilt from the stored
			// widget config instead.
			updateLocationText(null, null);
			break;
			
		case 2:
			AppLog.logDebug(Log.DEBUG,
					 "GarvilorWidgetConfigurationActivity",
					 "Result returned for clock app");
			// Any result other than RESULT_OK, including backing out of the picker, switches back
			// to the default-clock radio.
			if (resultCode == RESULT_OK) {
				useDefaultClockRadio.setChecked(false);
				selectClockRadio.setChecked(true);
				if (data != null) {
					// The extra is a two-element array with the package name first and the class
					// name second.
					String[] appLabel = data.getStringArrayExtra("au.com.garvilor.android.weatherzonelin.KEY_CLOCK_APP");
					if (appLabel != null) {
						clockAppPackage = appLabel[0];
						clockAppClassName = appLabel[1];
					}
				}
			} else {
				useDefaultClockRadio.setChecked(true);
				selectClockRadio.setChecked(false);
			}
			break;

		default:
			AppLog.logDebug(Log.DEBUG,
					 "GarvilorWidgetConfigurationActivity",
					 "Result returned but request code was invalid");
			break;
		}
	}

	@Override
	public boolean onSearchRequested() {
		AppLog.logDebug(Log.DEBUG,
				 "GarvilorWidgetConfigurationActivity",
				 "onSearchRequested()");

		// Passes the same widget extras as the location button, so a search started by the search
		// key is also tied to this widget.
		startSearch(null, false, buildSearchExtras(), false);
		return true;
	}

	/**
	 * Flags the search as made for a widget and carries widgetId, which is read at call time, so
	 * it holds the id taken from the launching intent.
	 */
	final Bundle buildSearchExtras() {
		Bundle extras = new Bundle();
		// Marks the search as made for this widget
		extras.putBoolean(
				"au.com.garvilor.android.weatherzonelib.search_for_widget", true);
		extras.putInt(
				AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return extras;
	}

	/**
	 * Called by SaveClickListener with true when the current-location radio is checked. The call
	 * comes before the frequency and clock app are stored and before the update broadcast is sent.
	 */
	abstract void applyLocationChoice(boolean useCurrentLocation);

}
