/*
 * Lets the user pick a location from one list that shows favourites alone, or search results or
 * nearby places above the favourites, and hands the choice back to whatever launched the screen.
 * Each mode change goes through switchMode, which calls a show method; that method has
 * loadLocationLists rebuild the adapters from the locations content provider and the stored
 * location keys, then builds a fresh list adapter with a section header before each part. Location
 * updates are registered in onResume and removed in onPause, and the current coordinates feed the
 * nearby query. A row click stores the location as the widget, notifications, warnings or main
 * location, as the launching intent asks, and finishes.
 */
package au.com.garvilor.android.weatherzonelib;

import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonelib.prefs.AppSettings;
import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.logging.DisplayUtils;
import au.com.garvilor.android.weatherzonelib.model.LocationKey;
import au.com.garvilor.android.weatherzonelib.model.GarvilorLocation;

import com.actionbarsherlock.app.SherlockListActivity;
import com.commonsware.cwac.a.a;

import java.util.ArrayList;

public class LocationsActivityNew extends SherlockListActivity {

	protected EditText searchField;
	private LinearLayout searchBar;

	/**
	 * Replaced on every show method call, because loadLocationLists nulls it and then creates a
	 * new adapter.
	 */
	private LocationListAdapter favouriteLocations;
	/**
	 * Used as the selection arguments of the nearby query; they stay 0.0 until onResume finds a
	 * last known location.
	 */
	double currentLatitude;
	double currentLongitude;
	private boolean searchForWidget = false;
	/**
	 * Kept in step with the progress spinner by setLoading; searchLocations and
	 * showNearbyLocations read it to decide whether a running task must be cancelled.
	 */
	boolean loading = false;
	/**
	 * Set only by onResume, and true only when an enabled provider was found; showNearbyLocations
	 * checks it before switching to the nearby list.
	 */
	boolean locationAvailable = false;
	Handler handler = new Handler();
	/**
	 * Posted with a delay by scheduleSearch and removed in onPause, so it cannot run after the
	 * screen is paused.
	 */
	Runnable updateRunnable = new LocationUpdateRunnable(this);
	
	private com.google.analytics.tracking.android.ao analytics;
	private com.google.analytics.tracking.android.bm analyticsTracker;

	/**
	 * Restarts the delayed update so that it only runs 500 ms after the last
	 * call.
	 */
	void scheduleSearch() {
		// Removing before posting keeps at most one run pending: three calls 200 ms apart give one
		// run, 500 ms after the third call.
		handler.removeCallbacks(updateRunnable);
		handler.postDelayed(updateRunnable, 500L);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get Google Analytics Tracker
		this.analytics = com.google.analytics.tracking.android.ao.a(this);
		
		// The tracker ID depends on the flag from DisplayUtils.
		analyticsTracker = analytics.a(DisplayUtils.usePrimaryAnalyticsId(
				LocationsActivityNew.this) ? "UA-00000000-1" : "UA-00000000-2");
				
		// Window features must be requested before setContentView, so this has to stay above the
		// layout call.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		AppLog.log(Log.DEBUG, TAG, "onCreate");

		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.locations);

		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		// Coarse accuracy with no altitude or speed lets getBestProvider in onResume choose a
		// provider that needs less.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setSpeedRequired(false);

		this.criteria = criteria;
		searchField = (EditText) findViewById(ResId.location_search_text);
		searchBar = (LinearLayout) findViewById(ResId.location_search_bar);

		searchBar.setOnClickListener(new LocationsSearchClickListener(this));
		searchField.addTextChangedListener(new LocationSearchTextWatcher(this));
		searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchField
				.setOnEditorActionListener(new LocationSearchEditorActionListener(
						this));
		this.setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
		searchField.setOnFocusChangeListener(new LocationSearchFocusListener(
				this));
		
		searchField.setOnClickListener(new LocationSearchClickListener(this));
		this.setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);

		// mode starts as MODE_FAVOURITES, so switchMode would do nothing here; the favourites list
		// is built directly instead.
		showFavourites();
		
		// With no favourites saved, the search field gets focus so the user can start typing
		// straight away.
		if (favouriteLocations.getCount() <= 0) {
			searchField.requestFocus();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (this.analyticsTracker != null) {
			analyticsTracker.c("/Locations");
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Hides the spinner that requesting the progress feature allows, until setLoading shows
		// it.
		setSupportProgressBarIndeterminateVisibility(false);

	}

	@Override
	protected void onResume() {

		super.onResume();
		
		if (locationManager != null) {
			// Passing true limits the choice to enabled providers; a null or empty name means none
			// is usable, and nearby stays unavailable.
			String provider = locationManager
					.getBestProvider(criteria, true);
			if (!TextUtils.isEmpty(provider)) {
				// Try to get data from last known location
				Location lastLocation = locationManager
						.getLastKnownLocation(provider);
				// getLastKnownLocation can return null when the provider has no fix yet, and then
				// the previous coordinates are kept.
				if (lastLocation != null) {
					AppLog.log(
							Log.DEBUG,
							TAG,
							"Setting current lat/lon to last known: "
									+ currentLatitude + ", "
									+ currentLongitude);
					currentLatitude = lastLocation.getLatitude();
					currentLongitude = lastLocation.getLongitude();
				}

				// Register for location updates from now onwards
				int minTime = 1000;
				int minDistance = 150;
				// Updates arrive at most once a second and only after 150 m of movement; onPause
				// removes this listener, so each resume registers it again.
				locationManager.requestLocationUpdates(provider, minTime,
						minDistance, locationListener);
					locationAvailable = true;

			} else {
				locationAvailable = false;
			}
		} else {
			locationAvailable = false;
		}
	}

	@Override
	protected void onPause() {

		super.onPause();

		// Unregister from location manager
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}

		// Drops a pending debounced update so it does not run while the screen is paused.
		handler.removeCallbacks(updateRunnable);

	}

	/**
	 * Switches to the search results list and starts a search for the given
	 * text, cancelling any search still running.
	 */
	void searchLocations(String query) {
		// If search mode is already showing, switchMode rebuilds nothing and the current
		// searchResults adapter stays in place.
		switchMode(MODE_SEARCH_RESULTS);
		// Cancels first so that only one task at a time is held in locationTask.
		if (loading) {
			cancelLocationTask();
		}
		setLoading(true);
		locationTask = new LocationLoadTask(this);
		locationTask.execute(new String[] { query });
	}

	/**
	 * Shows the nearby locations, or a message if no location provider is
	 * available.
	 */
	void showNearbyLocations() {
		// The nearby list is filled by a synchronous provider query inside switchMode, so a
		// running search task is only cancelled here, not replaced.
		if (locationAvailable) {
			switchMode(MODE_NEARBY);
			if (loading) {
				cancelLocationTask();
			}
		} else {
			DisplayUtils.showMessage(getApplicationContext(),
					getApplicationContext().getString(ResString.location_unavailable));
		}
	}

	private void switchMode(int newMode) {
		// Does nothing when the mode does not change; onActivityResult calls the show methods
		// directly because it must rebuild the current mode.
		if (this.mode != newMode) {
			this.mode = newMode;
			if (newMode == MODE_FAVOURITES) {
				showFavourites();
			} else if (newMode == MODE_SEARCH_RESULTS) {
				showSearchResults();
			} else if (newMode == MODE_NEARBY) {
				showNearby();
			}
		}
	}

	private void setLoading(boolean show) {
		if (show) {
			setSupportProgressBarIndeterminateVisibility(true);
			loading = true;
		} else {
			setSupportProgressBarIndeterminateVisibility(false);
			loading = false;
		}

	}
	/**
	 * Cancels any current search requests.
	 */
	final void cancelLocationTask() {
		if (locationTask != null) {
			// Passing true lets the task be interrupted while running; clearing the field makes a
			// second call do nothing.
			locationTask.cancel(true);
			locationTask = null;
		}
	}

	// ////////////////////////////////////////////
	// HANDLE LOCATIONS LIST

	private static final String TAG = "SkycastLocationsActivity";

	// Constants for various modes of location list display.
	protected static final int MODE_FAVOURITES = 0;
	protected static final int MODE_SEARCH_RESULTS = 1;
	protected static final int MODE_NEARBY = 2;
	/**
	 * Starts at MODE_FAVOURITES, which matches the list that onCreate shows.
	 */
	private int mode = 0;

	private Criteria criteria;
	LocationListAdapter searchResults;
	private LocationListAdapter nearbyLocations;
	private LocationManager locationManager;
	/**
	 * Null when no search has started or the last one was cancelled.
	 */
	LocationLoadTask locationTask;
	private LocationListener locationListener = new LocationUpdateListener(this);

	/**
	 * Loads and displays the favourite locations.
	 */
	private void showFavourites() {

		// Read again each time favourites are shown, from the intent that started the screen.
		searchForWidget = getIntent().getBooleanExtra(
				"au.com.garvilor.android.weatherzonelib.search_for_widget",
				false);
		// A new list adapter gets the favourites header view and then the favourites adapter;
		// setListAdapter swaps in the whole list.
		a adapter = new a();
		loadLocationLists(MODE_FAVOURITES);
		favouriteLocations.getCount();
		adapter.a(createSectionHeader("Favourite locations"));
		adapter.a(favouriteLocations);
		adapter.notifyDataSetChanged();
		setListAdapter(adapter);
	}

	private void showSearchResults() {
		a adapter = new a();
		// The search list holds, in order: the search header, the search results, the favourites
		// header and the favourites.
		setListAdapter(adapter);
		adapter.a(createSectionHeader("Search results"));
		// Here loadLocationLists only creates an empty searchResults adapter; searchLocations
		// starts the task that fetches results.
		loadLocationLists(MODE_SEARCH_RESULTS);
		adapter.a(searchResults);
		favouriteLocations.getCount();
		adapter.a(createSectionHeader("Favourite locations"));
		adapter.a(favouriteLocations);
		setListAdapter(adapter);
	}

	private void showNearby() {
		a adapter = new a();
		setListAdapter(adapter);
		adapter.a(createSectionHeader("Nearby locations"));
		// The nearby rows are read on the main thread by the query inside loadLocationLists.
		loadLocationLists(MODE_NEARBY);
		adapter.a(nearbyLocations);
		favouriteLocations.getCount();
		adapter.a(createSectionHeader("Favourite locations"));
		adapter.a(favouriteLocations);
		setListAdapter(adapter);
	}
	
	/**
	 * Inflates a section header, sets its title and shows its button wired to
	 * LocationSectionButtonListener; it returns null if the inflater or the inflate gives nothing.
	 */
	private View createSectionHeader(String title) {

		Button configButton = null;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = null;
		TextView titleText = null;
		if (inflater != null) {
			view = (LinearLayout) inflater.inflate(LayoutIds.section_header, null);
			if (view != null) {
				configButton = (Button) view
						.findViewById(ResId.section_header_button);
				titleText = (TextView) view
						.findViewById(ResId.section_header_title);
			}
		}

		if (titleText != null) {
			titleText.setText(title);
		}

		if (configButton != null) {
			configButton.setVisibility(View.VISIBLE);
			configButton
					.setOnClickListener(new LocationSectionButtonListener(this));
		}

		return view;
	}

	/**
	 * Opens the screen for editing the favourite locations.
	 */
	void openEditLocations() {
		// Request code 0 is the one that onActivityResult checks.
		startActivityForResult(new Intent(this, LocationsEditActivity.class), 0);
	}

	// ////////////////////////////////////////////
	// HANDLE RESULTS FROM FORECAST VIEW

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Result code 99 is what LocationsEditActivity sets after removing a favourite; the
		// current mode's list is rebuilt so removed favourites disappear, and setResult passes 99
		// on to this screen's caller.
		if (requestCode == 0 && resultCode == 99) {
			if (mode == MODE_FAVOURITES) {
				// If we were not showing search results, reload the favourites
				// list.
				showFavourites();
			} else

			if (mode == MODE_SEARCH_RESULTS) {
				// If we were showing search results, reload the favourites
				// list.
				showSearchResults();
			} else if (mode == MODE_NEARBY) {
				showNearby();
			}

			setResult(resultCode);
		}
	}

	// ////////////////////////////////////////////
	// HANDLE INTERACTION WITH LOCATION LISTS

	private void loadLocationLists(int mode) {
		
		ArrayList<GarvilorLocation> locs;

		// Only the adapter for the given mode and the favourites adapter are created again, so
		// after loading favourites both searchResults and nearbyLocations are null.
		this.nearbyLocations = null;
		searchResults = null;
		favouriteLocations = null;
		
		// Load nearby locations
		if (mode == MODE_NEARBY) {
			nearbyLocations = new LocationListAdapter(this);

			
			double lat = currentLatitude;
			double lon = currentLongitude;
			ArrayList<GarvilorLocation> nearbyLocs = new ArrayList<GarvilorLocation>();
			AppLog.log(Log.DEBUG, TAG, "Current lat: " + lat
					+ ", Current lon: " + lon);
			
			// Queries the locations URI with "/coords" added and the coordinates as selection
			// arguments, with no selection string: lat -33.5 and lon 151.0 give the arguments
			// "-33.5" and "151.0".
			Uri locationsUri =	Uri.withAppendedPath(DisplayUtils.getLocationsContentUri(getApplicationContext()), "coords");
			String[] selectionArgs = {String.valueOf(lat), String.valueOf(lon)};
			Cursor cursor = getContentResolver().query(locationsUri, null, null, selectionArgs, null);
			
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// moveToFirst already points at the first row, so a do-while reads every row,
					// including the first.
					do {
						GarvilorLocation location = new GarvilorLocation();
						// The suburb comes from the "code" column and the id from the "type"
						// column; onListItemClick returns these as the type and code extras.
						location.setSuburb(cursor
								.getString(cursor.getColumnIndex("code")));
						
						location.setId(cursor
								.getString(cursor.getColumnIndex("type")));
						
						location.setCountryCode(cursor
								.getString(cursor.getColumnIndex("country_code")));
						
						location.setDistrict(cursor
								.getString(cursor.getColumnIndex("country_name")));
						
						location.setRank(cursor
								.getInt(cursor.getColumnIndex("elevation")));
						
						location.setLatitude(cursor
								.getFloat(cursor.getColumnIndex("lat")));
						
						location.setLongitude(cursor
								.getFloat(cursor.getColumnIndex("lon")));
						
						location.setName(cursor
								.getString(cursor.getColumnIndex("name")));
						
						location.setPostcode(cursor
								.getString(cursor.getColumnIndex("postcode")));
						
						location.setState(cursor
								.getString(cursor.getColumnIndex("state")));
						
						location.setLabel(cursor
								.getString(cursor.getColumnIndex("district")));
						
						nearbyLocs.add(location);
					} while (cursor.moveToNext());
				}
				// Closed only when the query returned a cursor; a null cursor leaves the nearby
				// list empty.
				cursor.close();
			}
			
			nearbyLocations.setLocations(nearbyLocs);
		}
		if (mode == MODE_SEARCH_RESULTS) {
			searchResults = new LocationListAdapter(this);
		}
		
		// Each AppSettings access in this class is preceded by init.
		AppSettings.init();
		ArrayList<LocationKey> locationKeys = AppSettings.getLocationKeys(this.getApplicationContext());
		ArrayList<GarvilorLocation> locationFromKeysList = new ArrayList<GarvilorLocation>();
		
		// The favourites keep the order of the stored keys, and keys with no matching row are left
		// out.
		locs = this.buildLocations(locationKeys);

		favouriteLocations = new LocationListAdapter(this);

		favouriteLocations.setLocations(locs);
	}

    /**
     * Runs one content provider query per stored key and turns the first row of each into a
     * location.
     */
    private ArrayList<GarvilorLocation> buildLocations(ArrayList<LocationKey> locationKeys)
    {
        ArrayList<GarvilorLocation> outputLocs = new ArrayList<GarvilorLocation>();

        for (LocationKey locKey : locationKeys) {
            // A key of type T and code C becomes the locations URI followed by "/T/C".
            Uri  locationUri = Uri.parse(DisplayUtils.getLocationsContentUri(getApplicationContext()) + "/" + locKey.getType() + "/" + locKey.getCode());
            Cursor cursor = getContentResolver().query(locationUri, null, null, null, null);
            if (cursor == null) {
                return null;
            } else {
                // An empty cursor is closed and its key skipped, so the output can be shorter than
                // the key list.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    continue;
                }
                
                GarvilorLocation location = new GarvilorLocation();
                location.setCountryCode(cursor
						.getString(cursor.getColumnIndex("country_code")));
				
				location.setDistrict(cursor
						.getString(cursor.getColumnIndex("country_name")));
				
				location.setRank(cursor
						.getInt(cursor.getColumnIndex("elevation")));
				
				location.setLatitude(cursor
						.getFloat(cursor.getColumnIndex("lat")));
				
				location.setLongitude(cursor
						.getFloat(cursor.getColumnIndex("lon")));
				
				location.setPostcode(cursor
						.getString(cursor.getColumnIndex("postcode")));
				
				location.setState(cursor
						.getString(cursor.getColumnIndex("state")));
				
				location.setSuburb(cursor
						.getString(cursor.getColumnIndex("code")));
				
				location.setId(cursor
						.getString(cursor.getColumnIndex("type")));
				
				location.setName(cursor
						.getString(cursor.getColumnIndex("name")));
				
				location.setLabel(cursor
						.getString(cursor.getColumnIndex("district")));
                
                // Closed after all columns are read and before the next key is queried.
                cursor.close();
                
                outputLocs.add(location);
            }
        }
        return outputLocs;
    }
    
	/*
	 * Called when item clicked - for multiple item on screen. e.g. search
	 * results and favourites.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		AppLog.log(Log.DEBUG, LocationsActivityNew.TAG,
				"Clicked on list position: " + position);

		ListAdapter adapter = l.getAdapter();
		// Rows the adapter reports as disabled are ignored and not tracked.
		if (!adapter.isEnabled(position)) {
			return;
		}
		GarvilorLocation loc = null;
		try {
			// A row that is not a location is logged and leaves loc null, so only the analytics
			// event below happens.
			loc = (GarvilorLocation) l.getItemAtPosition(position);
		} catch (ClassCastException noLocationException) {
			AppLog.log(Log.DEBUG, LocationsActivityNew.TAG,
					"Could not cast location from list item");
		}

		if (loc != null) {

			Intent callingIntent = getIntent();
			// These extras pick the destination, checked in order: widget, notifications,
			// warnings, then the main location.
			boolean addWidgetLocation = callingIntent.getBooleanExtra(
					"au.com.garvilor.android.weatherzonelib.search_for_widget", false);
			boolean setNotificationLocation = callingIntent.getBooleanExtra(
					"au.com.garvilor.android.weatherzonelib.search_for_notifications", false);
			boolean setWarningsLocation = callingIntent.getBooleanExtra(
					"au.com.garvilor.android.weatherzonelib.search_for_warnings", false);
			int appWidgetId = callingIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			// A search started from this screen brings its extras in the SearchManager.APP_DATA
			// bundle, so when the direct widget extra is false, the bundle can supply the flag and
			// the widget ID instead.
			if (!addWidgetLocation) {
				Bundle appData = this.getIntent().getBundleExtra(
						SearchManager.APP_DATA);
				if (appData != null) {
					// Check whether this is a location
					addWidgetLocation = appData.getBoolean(
							"au.com.garvilor.android.weatherzonelib.search_for_widget", false);
					appWidgetId = appData.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
							AppWidgetManager.INVALID_APPWIDGET_ID);
				}
			}

			if (addWidgetLocation) {
				// With no valid widget ID nothing is saved, but the screen still finishes.
				if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
					AppLog.log(Log.DEBUG, LocationsActivityNew.TAG,
							"Saving app widget location preference: "
									+ appWidgetId);

					AppSettings.init();
					boolean setLocationSuccess = AppSettings.setWidgetLocation(this.getApplicationContext(), appWidgetId, loc);
					
					if (setLocationSuccess) {
						AppLog.log(Log.DEBUG, LocationsActivityNew.TAG,
								"Widget (" + appWidgetId + ") location set: "
										+ loc.getId() + ", " + loc.getSuburb());
					} else {
						AppLog.log(Log.DEBUG, LocationsActivityNew.TAG,
								"Widget (" + appWidgetId + ") location not set");
					}
				}
				// The widget branch finishes without calling setResult.
				finish();
			} else if (setNotificationLocation) {
				Intent returnIntent = new Intent();
				AppSettings.init();
				boolean setLocationSuccess = AppSettings.setNotificationsLocation(this.getApplicationContext(), loc);
				
				if (setLocationSuccess) {
					AppLog.log(Log.DEBUG, LocationsActivityNew.TAG,
							"Set notifications location: " + loc.getId()
									+ ", " + loc.getSuburb());
					// The location is added only when saving works; RESULT_OK is returned either
					// way, possibly with an empty intent.
					returnIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", loc);
				} else {
					AppLog.log(Log.DEBUG, LocationsActivityNew.TAG,
					"Notifications location not set correctly");
				}
				setResult(RESULT_OK, returnIntent);
				finish();
			} else if (setWarningsLocation) {
				Intent returnIntent = new Intent();
				AppSettings.init();
				boolean setLocationSuccess = AppSettings.setWarningsLocation(this.getApplicationContext(), loc);
				if (setLocationSuccess) {
					AppLog.log(Log.DEBUG, LocationsActivityNew.TAG,
							"Set warnings location: " + loc.getId() + ", "
									+ loc.getSuburb());
					returnIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", loc);
				} else {
					AppLog.log(Log.DEBUG, LocationsActivityNew.TAG,
					"Warnings location not set correctly");
				}
				setResult(RESULT_OK, returnIntent);
				finish();
			} else {
				AppSettings.init();
				// The default path saves the main location and returns its id and suburb, which
				// hold the "type" and "code" columns, with the location itself.
				AppSettings.setLocation(this.getApplicationContext(), loc);

				Intent returnIntent = new Intent();
				returnIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOC_TYPE", loc.getId());
				returnIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOC_CODE", loc.getSuburb());
				returnIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", loc);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
			
		}
		// Tracked for every enabled row, whether or not it held a location.
		trackAction("select_location");
	}

	private void trackAction(String action) {
		if (this.analyticsTracker != null) {
			analyticsTracker.a("ui_action", "locations", action);
		}
	}
}
