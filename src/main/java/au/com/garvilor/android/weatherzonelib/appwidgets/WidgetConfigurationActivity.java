/*
 * Base screen for configuring one home-screen widget, with each size subclass supplying
 * saveWidgetSettings. onCreate reads the widget id from the launching intent and restores the
 * location and clock-app radio states from stored settings. It also turns the stored update
 * interval and font into indices into the WidgetOptions arrays that drive the labels.
 * updateLocationText resolves stored coordinates to a place name and reruns on every resume and
 * after the location result returns. The package-visible fields widgetId, intervalIndex, fontIndex
 * and the two radio groups are the state shared with listeners and subclasses.
 */
package au.com.garvilor.android.weatherzonelib.appwidgets;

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

import au.com.garvilor.android.weatherzonelib.LayoutIds;
import au.com.garvilor.android.weatherzonelib.ResId;
import au.com.garvilor.android.weatherzonelib.ResString;
import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonelib.model.WidgetSettings;
import au.com.garvilor.android.weatherzonelib.options.WidgetOptions;
import au.com.garvilor.android.weatherzonelib.prefs.AppSettings;
import au.com.garvilor.android.weatherzonelib.prefs.LocationLookup;
import au.com.garvilor.android.weatherzonelib.prefs.LocationLookupException;

import java.util.Arrays;

public abstract class WidgetConfigurationActivity extends Activity{
    private RadioButton locationRadio;
    private RadioButton currentLocationRadio;
    RadioGroup locationRadioGroup;
    private Button locationButton;
    private TextView intervalText;
    /**
     * -1 marks no choice yet; onCreate always sets this and fontIndex before updateIntervalText
     * and updateFontText read them.
     */
    int intervalIndex = -1;
    private Button fontButton;
    private TextView fontText;
    int fontIndex = -1;
    RadioGroup clockAppRadioGroup;
    private RadioButton defaultClockAppRadio;
    private RadioButton customClockAppRadio;
    private GarvilorLocation selectedLocation;
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    View.OnClickListener confirmClickListener = new SaveClickListener(this);
    View.OnClickListener cancelClickListener = new CancelClickListener(this);
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that leaving by Back reports RESULT_CANCELED to the widget host, which then
        // does not add the widget.
        setResult(RESULT_CANCELED);
        setContentView(LayoutIds.widgetConfiguration);
        findViewById(ResId.confirmButton).setOnClickListener(confirmClickListener);
        findViewById(ResId.cancelButton).setOnClickListener(cancelClickListener);
        locationRadioGroup = (RadioGroup) findViewById(ResId.locationRadioGroup);
        locationRadio = (RadioButton) findViewById(ResId.locationRadio);
        currentLocationRadio = (RadioButton) findViewById(ResId.currentLocationRadio);
        locationButton = (Button) findViewById(ResId.locationButton);
        intervalText = (TextView) findViewById(ResId.intervalText);
        clockAppRadioGroup = (RadioGroup) findViewById(ResId.clockAppRadioGroup);
        customClockAppRadio = (RadioButton) findViewById(ResId.customClockAppRadio);
        defaultClockAppRadio = (RadioButton) findViewById(ResId.defaultClockAppRadio);
        fontButton = (Button) findViewById(ResId.fontButton);
        fontText = (TextView) findViewById(ResId.fontText);
        selectedLocation = null;

        locationRadio.setOnClickListener(new LocationRadioClickListener(this));
        locationButton.setOnClickListener(new LocationButtonClickListener(this));
        customClockAppRadio.setOnClickListener(new ClockAppRadioClickListener(this));
        fontButton.setOnClickListener(new FontButtonClickListener(this));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        
        WidgetSettings currentSettings = AppSettings.getInstance().getWidgetSettings(getApplicationContext(), widgetId);
        int interval = AppSettings.getInstance().getUpdateInterval(getApplicationContext());
        String fontName = AppSettings.getInstance().getFontName(getApplicationContext());
        
        // Only a configured widget restores its choice, and a fixed location also shows its place
        // name from the stored coordinates. Otherwise the radios keep the layout's default state.
        if ((currentSettings != null) && (currentSettings.isConfigured())) {
            if (currentSettings.isCurrentLocation()) {
                currentLocationRadio.setChecked(true);
                locationRadio.setChecked(false);
            } else {
            	currentLocationRadio.setChecked(false);
                locationRadio.setChecked(true);
                updateLocationText(currentSettings.getLatitude(), currentSettings.getLongitude());
            }
        }
        
        // A null clock-app setting checks the default radio; any stored one checks the custom
        // radio.
        if (AppSettings.getInstance().getClockAppSettings(getApplicationContext()) == null) {
            defaultClockAppRadio.setChecked(true);
            customClockAppRadio.setChecked(false);
        } else {
            defaultClockAppRadio.setChecked(false);
            customClockAppRadio.setChecked(true);
        }
        
        // binarySearch only gives a defined answer if intervals is sorted ascending. For example,
        // a stored 45 that is not in the array gives a negative result, so the 60 minute entry is
        // looked up instead.
        int index = Arrays.binarySearch(WidgetOptions.intervals, interval);
        if (index >= 0) {
            intervalIndex = index;
        } else {
            // fall back to the 60 minute interval, or a fixed index if it is missing
            index = Arrays.binarySearch(WidgetOptions.intervals, 60);
            if (index >= 0) {
                intervalIndex = index;
            } else {
                intervalIndex = 2;
            }
        }


        // The same sorted-array precondition holds for fontPaths, and an unknown stored font name
        // falls back to index 0.
        index = Arrays.binarySearch(WidgetOptions.fontPaths, fontName);
        if (index >= 0) {
        	fontIndex = index;
        } else {
        	fontIndex = 0;
        }

        updateIntervalText();
        updateFontText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the location from stored settings, so a location stored while this screen was
        // paused shows on return.
        updateLocationText(null, null);
    }

    /**
     * intervalLabels is indexed in parallel with intervals, so the label at intervalIndex names
     * the chosen interval.
     */
    final void updateIntervalText() {
        intervalText.setText(WidgetOptions.intervalLabels[intervalIndex]);
    }

    /**
     * An empty font path leaves the label unchanged. "system" sets the default typeface, and any
     * other value is loaded as an asset path.
     */
    final void updateFontText() {
    	// Clamps the -1 start value so the array reads below cannot go out of range on the low
    	// side.
    	if(fontIndex < 0){
    		fontIndex = 0;
    	}
    	String fontCss = (String) WidgetOptions.fontPaths[fontIndex];
    	if(!TextUtils.isEmpty(fontCss)){
    		fontText.setText(WidgetOptions.fontLabels[fontIndex]);
    		if(!"system".equals(fontCss)){
    			Typeface myTypeface = Typeface.createFromAsset(getAssets(), fontCss);
    			fontText.setTypeface(myTypeface);
    		} else {
    			fontText.setTypeface(Typeface.DEFAULT);
    		}
    	}
    }

    abstract void saveWidgetSettings(final boolean isCurrentLocation);
    
    /**
     * Null or empty coordinates are replaced by the ones stored for this widget. A successful
     * lookup puts the place name on the location radio. A failed or thrown lookup, or no
     * coordinates at all, resets the label to the select prompt and checks the current-location
     * radio instead.
     */
    private void updateLocationText(String latitude, String longitude) {
        GarvilorLocation location = null;
        String locationName ="";
        
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            WidgetSettings currentSettings = AppSettings.getInstance().getWidgetSettings(getApplicationContext(), widgetId);
            if (currentSettings != null) {
                latitude = currentSettings.getLatitude();
                longitude = currentSettings.getLongitude();
            }
        }

        if (!(TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))) {
            try{
            	// A lookup failure is treated the same as no location found.
            	location = LocationLookup.getInstance().findLocation(getApplicationContext(), latitude, longitude);
            }catch (LocationLookupException e) {
            	//ignore.
			}
        }
        if (location != null) {
            // For example, a place named Hobart becomes "Hobart (" plus the label plus ")";
            // String.valueOf turns a null name into the text "null".
            locationName = new StringBuilder(String.valueOf(location.getName())).append(" (").append(getString(ResString.currentLocationLabel)).append(")").toString();
            locationRadio.setText(locationName);
        } else {
            locationRadio.setText(getString(ResString.selectLocation));
            currentLocationRadio.setChecked(true);
            locationRadio.setChecked(false);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Case 1 ignores resultCode and data and just rereads the stored location. Case 2 checks
        // the custom radio only when the picker returned RESULT_OK, and reverts to the default
        // radio otherwise.
        switch(requestCode) {
            case 1: // location selection
            	AppLog.log(Log.DEBUG, "GarvilorWidgetConfigurationActivity", "Result returned for location");
                if(selectedLocation != null){
                    AppLog.log(Log.DEBUG, "GarvilorWidgetConfigurationActivity", "Location received: " + selectedLocation.getId() + ", " + selectedLocation.getSuburb() + ", " + selectedLocation.getName());
                } else {
                	AppLog.log(Log.DEBUG, "GarvilorWidgetConfigurationActivity", "Location is null");
                }

                updateLocationText(null, null);
                return;
    
            case 2: // clock app selection
            	AppLog.log(Log.DEBUG, "GarvilorWidgetConfigurationActivity", "Result returned for clock app");
                if (resultCode != RESULT_OK) {
                    defaultClockAppRadio.setChecked(true);
                    customClockAppRadio.setChecked(false);
                } else {
                    defaultClockAppRadio.setChecked(false);
                    customClockAppRadio.setChecked(true);
                }
                break;
                
        }
        AppLog.log(Log.DEBUG, "GarvilorWidgetConfigurationActivity", "Result returned but request code was invalid");
    }

    @Override
    public boolean onSearchRequested() {
    	AppLog.log(Log.DEBUG, "GarvilorWidgetConfigurationActivity", "onSearchRequested()");
        // Passes createSearchBundle as the app-search data, with no initial query and no global
        // search; returning true marks the request handled.
        startSearch(null, false, createSearchBundle(), false);
        return true;
    }

    /**
     * Carries a true flag under the search_for_widget key plus this widget's id, both delivered
     * with the search intent.
     */
    final Bundle createSearchBundle() {
        Bundle args = new Bundle();
        args.putBoolean("au.com.garvilor.android.weatherzonelib.search_for_widget", true);
        args.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return args;
    }
}
