/*
 * Lets the user pick a location from one list that shows favourites together with either text
 * search results or places near the device, then stores or returns the choice as the launching
 * intent asks. currentMode holds the view (0 favourites, 1 search, 2 nearby). showMode and
 * refreshMode call a show method, which calls loadLists to rebuild the adapters and then stacks
 * separators and adapters into a MergeAdapter. Location updates run from onResume to onPause and
 * supply the coordinates for the nearby query. A list click goes through handleListClick to
 * saveSelectedLocation, which branches on intent extras and usually finishes the activity.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.model.LayerOption;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.ArrayList;

public class LocationsActivityNew extends android.support.v7.app.AppCompatActivity {
    private static final String TAG = "LocationsActivity";
    protected EditText searchBox;
    ListView listView;
    private LinearLayout locationsContainer;
    /**
     * Set from the search_for_widget intent extra each time showFavourites runs;
     * saveSelectedLocation reads the same extra into a local of this name.
     */
    private boolean searchForWidget = false;
    /**
     * True from setSearching(true) until setSearching(false); while it is set, startSearch and
     * showNearby cancel the running task.
     */
    private boolean searching = false;
    private LocationManager locationManager;
    private Criteria criteria;
    /**
     * Starts at 0, matching the favourites view that onCreate builds directly, so a later
     * showMode(0) is a no-op until the mode changes.
     */
    private int currentMode = 0;
    /**
     * Degrees, package-private so other classes in this package can set them; they stay 0.0 until
     * onResume finds a last known fix.
     */
    double currentLat;
    double currentLon;
    /**
     * Package-private; loadLists(1) gives it a fresh, empty LocationListAdapter each time search
     * results are shown.
     */
    LocationListAdapter searchAdapter;
    private LocationListAdapter favouritesAdapter;
    private LocationListAdapter nearbyAdapter;
    /**
     * The task from the latest startSearch; cancelSearch cancels it and sets it back to null.
     */
    private LocationSearchTask searchTask;
    /**
     * Written only in onResume; showNearby refuses to switch to mode 2 while it is false.
     */
    private boolean hasLocationProvider = false;
    /**
     * Created during construction on the thread that builds the activity, so posted runnables run
     * on that thread.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new LocationSearchRunnable(this);
    private LocationListener locationListener = new LocationUpdateListener(this);
    /**
     * May be null; onStart and logUiAction send hits only when it is set.
     */
    private com.google.android.gms.analytics.Tracker tracker;

    /**
     * Schedules a runnable to be called in a little while so that a number of calls can be
     * grouped into one
     */
    final void scheduleLocationRefresh() {
        // Removing before posting keeps at most one pending run, for example three calls 100 ms
        // apart give a single run 500 ms after the last call.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 500);
    }

    @Override protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The cast requires the application object to be a GarvilorApplication.
        tracker = ((GarvilorApplication) getApplication()).getAnalyticsTracker();
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
       AppLog.logDebug(Log.DEBUG, TAG, "onCreate");
        setContentView(R.layout.locations_layout_new);
        listView = (ListView) findViewById(R.id.listview);
        listView
      .setOnItemClickListener(new LocationItemClickListener(this));
        // createCriteria also fills locationManager, which onResume and onPause depend on, so it
        // must run here.
        criteria = createCriteria();
        searchBox = (EditText) findViewById(R.id.search_textbox);
        locationsContainer = (LinearLayout) findViewById(R.id.locations_container);
        locationsContainer
      .setOnClickListener(new NearbyLocationsClickListener(this));
        searchBox.addTextChangedListener(new SearchTextWatcher(this));
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBox.setOnEditorActionListener(new SearchEditorActionListener
      (this));
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
        searchBox.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        searchBox.setOnClickListener(new NoOpClickListener(this));
        setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
        // Builds the favourites view directly rather than through showMode, which leaves
        // currentMode at its initial 0.
        showFavourites();
        // favouritesAdapter was just rebuilt by loadLists inside showFavourites; with no
        // favourites, focus goes to the search box so the user can type straight away.
        if (favouritesAdapter.getCount() < 1) {
            searchBox.requestFocus();
        }
    }

    @Override
    protected void onStop () {
        super.onStop();
    }

    @Override
    protected void onStart () {
        super.onStart();
        if (tracker != null) {
            tracker.setScreenName("Locations");
            tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Toggle the window's indeterminate progress indicator off
        setSupportProgressBarIndeterminateVisibility(false);
    }

    /**
     * Caches the LocationManager in the field as a side effect and asks for coarse accuracy with
     * no altitude or speed, so getBestProvider can choose a low-power provider.
     */
    private Criteria createCriteria() {
        locationManager = (LocationManager) getSystemService(Context
      .LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setSpeedRequired(false);
        return criteria;
    }

    @Override protected void onResume() {
        super.onResume();
        // This updateable location will be used in locations nearby
        if (locationManager != null) {
            // enabledOnly is true, so only a provider that is switched on can be returned;
            // otherwise the result is null and nearby stays unavailable.
            String provider = locationManager.getBestProvider(criteria, true);
            if (!TextUtils.isEmpty(provider)) {
                // Check for last known location - quick and won't break if
                // there's none available
                Location lastKnownLocation = locationManager
              .getLastKnownLocation(provider);
                if (null != lastKnownLocation) {
                    AppLog.logDebug(Log.DEBUG, TAG,
                            "Setting current lat/lon to last known: " + currentLat
                                    + ", " + currentLon);
                    currentLat = lastKnownLocation.getLatitude();
                    currentLon = lastKnownLocation.getLongitude();
                }
                // Updates at most every 1000 ms and only after a move of 150 m; onPause removes
                // this listener.
                locationManager.requestLocationUpdates(provider, 1000, 150,
              locationListener);
                hasLocationProvider = true;
            } else {
                hasLocationProvider = false;
            }
        } else {
            hasLocationProvider = false;
        }
    }

    /**
     * @param lat latitude - in degrees
     * @param lng longitude - in degrees
     * @return a list of locations near the given lat and lng
     */
    private ArrayList<GarvilorLocation> findNearbyLocations(double lat,
                                                               double lng) {
        // Queries the locations provider at the "coords" sub-path with the two coordinates as
        // selection arguments and maps every returned row, in cursor order, to a GarvilorLocation.
        // For example, lat -33.86 and lng 151.2 are sent as the strings "-33.86" and "151.2". A
        // null cursor or a cursor with no rows gives an empty list, and the cursor is closed after
        // reading.
        ArrayList<GarvilorLocation> locations = new ArrayList<>();
       AppLog.logDebug(Log.DEBUG, TAG, "Current lat: " + lat
      + ", Current lon: " + lng);
        Uri locationsUri = Uri.withAppendedPath(GarvilorUtils.getLocationsUri(getApplicationContext()),
            "coords");

        String[] selectionArgs = new String[]{String.valueOf(lat), String
            .valueOf(lng)};
        Cursor c = getContentResolver().query(locationsUri,
                null, null, selectionArgs, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    GarvilorLocation l = new GarvilorLocation();
                    l.setCode(c.getString(c.getColumnIndex("code")));
                    l.setType(c.getString(c.getColumnIndex("type")));
                    l.setCountryCode(c.getString(c.getColumnIndex("country_code")));
                    l.setCountryName(c.getString(c.getColumnIndex("country_name")));
                    l.setElevation(c.getInt(c.getColumnIndex("elevation")));
                    l.setLatitude(c.getFloat(c.getColumnIndex("lat")));
                    l.setLongitude(c.getFloat(c.getColumnIndex("lon")));
                    l.setName(c.getString(c.getColumnIndex("name")));
                    l.setPostcode(c.getString(c.getColumnIndex("postcode")));
                    l.setState(c.getString(c.getColumnIndex("state")));
                    l.setDistrict(c.getString(c.getColumnIndex("district")));

                    locations.add(l);
                } while (c.moveToNext());
            }
            c.close();
        }
        return locations;
    }

    @Override protected void onPause() {
        super.onPause();
        if (locationManager != null) {
            // Pairs with requestLocationUpdates in onResume; the pending refresh is also removed
            // so it cannot fire while the activity is paused.
            locationManager.removeUpdates(locationListener);
        }
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Switches to mode 1 first, which rebuilds the list with an empty search adapter only if the
     * mode changed. It then cancels any earlier task and runs a new one with the query on the
     * thread pool, so it does not wait behind other AsyncTasks on the serial executor.
     */
    void startSearch(String string) {
        showMode(1);
        if (searching) {
            cancelSearch();
        }
        setSearching(true);
        searchTask = new LocationSearchTask(this);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                string);
    }

    /**
     * Without a provider it only shows a toast, and the mode and any running search are left
     * unchanged.
     */
    final void showNearby() {
        if (hasLocationProvider) {
            showMode(2);
            if (searching) {
                cancelSearch();
            }
        } else {
            GarvilorUtils.showToast(getApplicationContext(), getApplicationContext
          ().getString(R.string.no_location_provider));
        }
    }

    // Modes: 0 = favourites, 1 = search results, 2 = nearby locations
    private void showMode(int mode) {
        // Rebuilds only on a change of mode; for example, showMode(1) while already in mode 1
        // keeps the current search adapter. refreshMode is the unconditional rebuild.
        if (currentMode != mode) {
            if (mode == 0) {
                showFavourites();
            } else if (mode == 1) {
                showSearchResults();
            } else if (mode == 2) {
                showNearbyLocations();
            }
            currentMode = mode;
        }
    }


    private void refreshMode() {
        if (currentMode == 0) {
            showFavourites();
        } else if (currentMode == 1) {
            showSearchResults();
        } else if (currentMode == 2) {
            showNearbyLocations();
        }
    }

    /**
     * Keeps the toolbar's indeterminate progress indicator in step with the searching flag.
     */
    void setSearching(boolean active) {
        if (active) {
            setSupportProgressBarIndeterminateVisibility(true);
            searching = true;
        } else {
            setSupportProgressBarIndeterminateVisibility(false);
            searching = false;
        }
    }

    private void cancelSearch() {
        if (searchTask != null) {
            // cancel(true) allows the worker thread to be interrupted; the searching flag is not
            // changed here.
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    private void showFavourites() {
        // Reads the intent extra again on every rebuild, so the field follows the current intent.
        searchForWidget = getIntent().
                getBooleanExtra("au.com.garvilor.android.weatherzonelib.search_for_widget", false);
        com.commonsware.cwac.merge.MergeAdapter adapter = new com.commonsware.cwac.merge.MergeAdapter();

        // Add any favourites
        loadLists(0);
        if (favouritesAdapter.getCount() < 1) {
            // Don't add
        }
        adapter.addView(createSeparator(getFavouritesTitle(),false));
        adapter.addAdapter(favouritesAdapter);

        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    private String getFavouritesTitle() {
        return "Favourite locations";
    }

    /**
     * Builds header, search results, favourites header, favourites; the finished adapter is set
     * again at the end so the ListView sees the filled MergeAdapter.
     */
    private void showSearchResults() {
        com.commonsware.cwac.merge.MergeAdapter adapter = new com.commonsware.cwac.merge.MergeAdapter();
        listView.setAdapter(adapter);
        // Add search results header
        adapter.addView(createSeparator("Search results",false));
        // Get search results
        loadLists(1);
        // Add search results adapter
        adapter.addAdapter(searchAdapter);
        // Add the favourites section if necessary
        if (favouritesAdapter.getCount() < 1) {
            // Don't add
        }
        adapter.addView(createSeparator(getFavouritesTitle(),false));
        adapter.addAdapter(favouritesAdapter);
        listView.setAdapter(adapter);
    }

    /**
     * Same layout as search results but with nearbyAdapter, whose rows loadLists fills from the
     * coords query at currentLat and currentLon.
     */
    private void showNearbyLocations() {
        com.commonsware.cwac.merge.MergeAdapter adapter = new com.commonsware.cwac.merge.MergeAdapter();
        listView.setAdapter(adapter);
        adapter.addView(createSeparator("Nearby locations",false));
        loadLists(2);
        adapter.addAdapter(nearbyAdapter);
        // Add the favourites section if necessary
        if (favouritesAdapter.getCount() < 1) {
            // Don't add
        }
        adapter.addView(createSeparator(getFavouritesTitle(),false));
        adapter.addAdapter(favouritesAdapter);
        listView.setAdapter(adapter);
    }

    /**
     * Inflates list_separator with no parent and sets its title; it returns null if the inflater
     * service is unavailable.
     */
    private View createSeparator(String title,boolean loading) {
        View v = null;
        TextView separatorText = null;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            v = (LinearLayout) inflater.inflate(R.layout
                    .list_separator, null);
            if (v != null) {

                separatorText = (TextView) v.findViewById(R.id.separator_title);
            }
        }
        if (separatorText != null) {
            separatorText.setText(title);
        }
        return v;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode,
                                              Intent data) {
        // 99 is the result LocationsEditActivity sets after deleting a favourite, so the current
        // view is rebuilt and the same code is passed back to this activity's caller.
        if (requestCode == 0 && resultCode == 99) {
            refreshMode();
            setResult(resultCode);
        }
    }

    /**
     * Nulls all three adapters first, so after the call only the adapter for the given mode and
     * favouritesAdapter exist. Favourites are always reloaded from preferences, so edits made
     * elsewhere appear on the next rebuild.
     */
    private void loadLists(int mode) {
        nearbyAdapter = null;
        searchAdapter = null;
        favouritesAdapter = null;
        if (mode == 2) {
            nearbyAdapter = new LocationListAdapter(this);
            ArrayList<GarvilorLocation> nearbyLocations =
                    findNearbyLocations(currentLat, currentLon);
            nearbyAdapter.setLocations(nearbyLocations);
        }
        if (mode == 1)  {
            searchAdapter = new LocationListAdapter(this);
        }
        // Handle favourites
        ArrayList<LayerOption> locPrefs = AppPreferences.getInstance()
                .getLocationPreferences(
                        getApplicationContext());
        ArrayList<GarvilorLocation> locations = new ArrayList<>();
        locations = toGarvilorLocations(locPrefs);
        favouritesAdapter = new LocationListAdapter(this);
        favouritesAdapter.setLocations(locations);
    }

    /**
     * Queries the provider once per saved favourite at the path base + "/" + name + "/" + code;
     * for example, name "town" and code "123" give "<locations uri>/town/123". The output keeps
     * preference order. If any query returns a null cursor, the whole method returns null and the
     * entries already built are dropped.
     */
    private ArrayList<GarvilorLocation> toGarvilorLocations(ArrayList<LayerOption> locPrefs) {
        ArrayList<GarvilorLocation> locations = new ArrayList<>();
        Cursor c = null;
        for (LayerOption loc : locPrefs) {
            Uri uri = Uri.parse
                    (GarvilorUtils.getLocationsUri(getApplicationContext())+"/" + loc
            .getName() + "/" + loc
              .getCode());
           c = getContentResolver().query(uri, null, null,
                    null, null);
            if (c == null) {
                return null;
            }
            c.moveToFirst();
            // Wrap loc in search result
            GarvilorLocation garvilorLoc = new GarvilorLocation();
            garvilorLoc.setCountryCode(c.getString(c.getColumnIndex("country_code")));
            garvilorLoc.setCountryName(c.getString(c.getColumnIndex("country_name")));
            garvilorLoc.setElevation(c.getInt(c.getColumnIndex("elevation")));
            garvilorLoc.setLatitude(c.getFloat(c.getColumnIndex("lat")));
            garvilorLoc.setLongitude(c.getFloat(c.getColumnIndex("lon")));
            garvilorLoc.setPostcode(c.getString(c.getColumnIndex("postcode")));
            garvilorLoc.setState(c.getString(c.getColumnIndex("state")));
            garvilorLoc.setCode(c.getString(c.getColumnIndex("code")));
            garvilorLoc.setType(c.getString(c.getColumnIndex("type")));
            garvilorLoc.setName(c.getString(c.getColumnIndex("name")));
            garvilorLoc.setDistrict(c.getString(c.getColumnIndex("district")));
            c.close();

            locations.add(garvilorLoc);
        }
        return locations;
    }

    /**
     * Clients should call this from within the click handler for this Activity's ListView.
     */
    public void handleListClick(ListView l, View v, int position, long
      id) {
       AppLog.logDebug(Log.DEBUG, TAG, "Clicked on list position: "
      + position);
        // Rows the merged adapter reports as disabled are ignored, so nothing is saved or logged
        // for them.
        if(l.getAdapter().isEnabled(position)){
          GarvilorLocation garvilorLocation = null;
            try {
                Object itemFromSelection = l.getItemAtPosition(position);
                // If the item is not a GarvilorLocation, null is passed on and nothing is
                // saved, but the action is still logged.
                garvilorLocation = (GarvilorLocation) itemFromSelection;
            } catch (ClassCastException e) {
               AppLog.logDebug(Log.DEBUG, TAG, "Could not cast location from list item");
            }
            // A null location is ignored by saveSelectedLocation, but the select_location event is
            // still sent.
            saveSelectedLocation(garvilorLocation);
            logUiAction("select_location");
        }
    }

    /**
     * Checks the branches in this order: widget, notifications, warnings, then the default of
     * saving a favourite, so the first flag that is set wins. Every branch that runs ends with
     * finish(). A null location does nothing and leaves the activity open.
     */
    private void saveSelectedLocation(GarvilorLocation
   locCode) {
        if(locCode != null){
            boolean searchForWidget = getIntent().
                    getBooleanExtra("au.com.garvilor.android.weatherzonelib.search_for_widget", false);
            boolean saveLocation = getIntent().
                    getBooleanExtra("au.com.garvilor.android.weatherzonelib.save_on_click", true);
            boolean searchForNotifications = getIntent().
                    getBooleanExtra("au.com.garvilor.android.weatherzonelib.search_for_notifications", false);
            boolean searchForWarnings = getIntent().
                    getBooleanExtra("au.com.garvilor.android.weatherzonelib.search_for_warnings", false);
            // 0 means no widget. It can be replaced from the "app_data" bundle, which is read only
            // when the top-level widget extra is false.
            int widgetId = getIntent().getIntExtra("appWidgetId", 0);
            if (!searchForWidget) {
                Bundle extras = getIntent().getBundleExtra(
                        "app_data");
                if (extras != null) {
                    searchForWidget = extras.getBoolean(
                            "au.com.garvilor.android.weatherzonelib.search_for_widget", false);
                    widgetId = extras.getInt("appWidgetId", 0);
                }
            }
            if (searchForWidget) {
                // With the widget flag set but no widget id, the activity finishes without setting
                // a result.
                if (widgetId != 0 ) {
                    // save_on_click defaults to true, which stores the location for the widget;
                    // false instead returns it to the caller in the result intent.
                    if (saveLocation) {
                        AppLog.logDebug(Log.DEBUG,
                                TAG, "Saving app widget location preference: " + widgetId);
                        boolean saved = AppPreferences.getInstance()
                                .setWidgetLocation(getApplicationContext()
                                        , widgetId, locCode);
                        if (saved) {
                            AppLog.logDebug(Log.DEBUG, TAG
                                    , "Widget (" + widgetId + ") location set: "
                                            + locCode.getType() + ", "
                                            + locCode.getCode());
                        } else {
                            AppLog.logDebug(Log.DEBUG, TAG
                                    , "Widget (" + widgetId + ") location not set");
                        }
                    } else {
                        AppLog.logDebug(Log.DEBUG, TAG
                                , "Sending location in data package");
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(
                                "au.com.garvilor.android.weatherzonelib.KEY_LOCATION",
                                locCode);
                        setResult(RESULT_OK, returnIntent);
                    }
                }
                finish();
            } else if (searchForNotifications) {
                // RESULT_OK is sent even when saving fails, but the location extra is added only
                // on success, so callers must check for it.
                Intent returnIntent = new Intent();
                boolean saved = AppPreferences.getInstance().setCurrentNotificationsLocation
              (getApplicationContext(), locCode);
                if (saved) {
                   AppLog.logDebug(Log.DEBUG, TAG, "Set notifications location: "
                  + locCode.getType() + ", " +
                  locCode
                .getCode());
                    returnIntent.putExtra(
                            "au.com.garvilor.android.weatherzonelib.KEY_LOCATION",
                            locCode);
                } else {
                   AppLog.logDebug(Log.DEBUG, TAG,
                  "Notifications location not set correctly");
                }
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (searchForWarnings) {
                Intent returnIntent = new Intent();
                boolean saved = AppPreferences.getInstance()
                        .setWarningsLocation(getApplicationContext(), locCode);
                if (saved) {
                   AppLog.logDebug(Log.DEBUG, TAG, "Set warnings location: "
                  + locCode.getType() + ", " +
                  locCode
                .getCode());
                    returnIntent.putExtra(
                            "au.com.garvilor.android.weatherzonelib.KEY_LOCATION",
                            locCode);
                } else {
                   AppLog.logDebug(Log.DEBUG, TAG,
                  "Warnings location not set correctly");
                }
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                // Saves the location as a favourite, then returns its type, its code and the whole
                // object.
                AppPreferences.getInstance().saveLocationPreference(
                        getApplicationContext(), locCode, true);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOC_TYPE", locCode.getType());
                returnIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOC_CODE", locCode.getCode());
                returnIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION",
                        locCode);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    void logUiAction(String actionString) {
        if (tracker != null) {
            // Sends an event with category "ui_action", action "locations" and the given string as
            // its label.
            tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder(
                    "ui_action",
                    "locations"
            ).setLabel(actionString).build());
        }
    }

}
