/*
 * Lets the user pick a weather location and hands the choice back to whichever screen launched
 * this activity. An incoming intent either runs a text search, loads a location content URI
 * directly, or shows favourites. A picked location is turned into a provider URI and queried
 * through a CursorLoader, and the loaded row becomes a GarvilorLocation that
 * handleLocationSelection routes by the stored launch source. A Play Services LocationClient,
 * connected in onStart and disconnected in onStop, keeps lastLocation current for the nearby list.
 * widgetId and launchedFrom persist across onNewIntent calls.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Dialog;
import android.app.LoaderManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentSender;
import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import au.com.garvilor.android.weatherzonefreeapp.fragments.FavouritesReorderFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.SearchResultsFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.SearchResultsListener;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationClient;

public class LocationsSearchActivity extends android.support.v7.app.AppCompatActivity implements
        LoaderManager.LoaderCallbacks, SearchResultsListener, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {
    /**
     * Intent extra read only in the app-widget branch; when it is absent it defaults to true, so
     * the location is saved to the widget's preference rather than returned.
     */
    private static final String KEY_SAVE_ON_CLICK = "au.com.garvilor.android.weatherzonelib.save_on_click";
    protected static final String TAG = "GarvilorLocationsSearchActivity";
    /**
     * 0 means no widget id yet; handleIntent fills it only while it is still 0, so the first
     * non-zero id received stays for the life of the activity.
     */
    private int widgetId = 0;
    /**
     * Launch source taken from the KEY_LAUNCHED_FROM extra; it decides what
     * handleLocationSelection does with a picked location.
     */
    private int launchedFrom = LaunchedFrom.INVALID;
    private SearchResultsFragment searchResultsFragment;
    private LocationClient locationClient;
    private LocationRequest locationRequest;
    /**
     * Null until the location client connects and reports a fix; after that each update replaces
     * it, and it is passed as-is to the nearby list.
     */
    private Location lastLocation;

    /**
     * Reads the row the cursor is currently on, so the caller must position it first;
     * handleLoadedCursor does this with moveToFirst. Each field is found by column name, so the
     * provider's row must contain all of these column names. A null cursor yields null instead of
     * a location.
     */
    public static GarvilorLocation cursorToLocation(Cursor cursor) {
        if (cursor != null) {
            GarvilorLocation location = new GarvilorLocation();
            location.setCountryCode(
                    cursor.getString(cursor.getColumnIndex("country_code")));
            location.setCountryName(
                    cursor.getString(cursor.getColumnIndex("country_name")));
            location.setElevation(cursor.getInt(cursor.getColumnIndex("elevation")));
            location.setLatitude(cursor.getFloat(cursor.getColumnIndex("lat")));
            location.setLongitude(cursor.getFloat(cursor.getColumnIndex("lon")));
            location.setPostcode(
                    cursor.getString(cursor.getColumnIndex("postcode")));
            location.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
            location.setState(cursor.getString(cursor.getColumnIndex("state")));
            location.setCode(cursor.getString(cursor.getColumnIndex("code")));
            location.setType(cursor.getString(cursor.getColumnIndex("type")));
            location.setName(cursor.getString(cursor.getColumnIndex("name")));
            return location;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity itself serves as connection, failure and location listener; the connection
        // is only started in onStart.
        locationClient = new LocationClient(this, this, this);
        locationRequest = LocationRequest.create();
        // 102: balanced power accuracy priority
        locationRequest.setPriority(102);
        // Updates are requested every 3000 ms, but may arrive as often as every 500 ms.
        locationRequest.setInterval(3000L);
        locationRequest.setFastestInterval(500L);

        setContentView(R.layout.locations_search_layout_container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.garvilor_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment must be looked up before handleIntent, because its search and favourites
        // branches call into it.
        initSearchResultsFragment();
        handleIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting is asynchronous; lastLocation is only set once onConnected runs.
        locationClient.connect();
    }

    @Override
    protected void onStop() {
        // Stop location updates while still connected, then disconnect.
        if (locationClient.isConnected()) {
            locationClient.removeLocationUpdates(this);
        }
        locationClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls, such as the KEY_SAVE_ON_CLICK
        // lookup in handleLocationSelection, see the newest one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void initSearchResultsFragment() {
        searchResultsFragment = (SearchResultsFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_search_results);
        searchResultsFragment.setListener(this);
    }

    private void showEditLocations() {
        // Added to the back stack, so Back undoes both the hide and the replace and brings the
        // search results back.
        FavouritesReorderFragment favouritesFragment = new FavouritesReorderFragment();
        // 4097: fragment open transition
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .hide(searchResultsFragment)
                .replace(R.id.fragment_content, favouritesFragment)
                .setTransition(4097).commit();
        getSupportActionBar().setTitle(R.string.edit_locations);
    }

    private void handleIntent(Intent intent) {
        AppLog.logDebug(Log.DEBUG, TAG, "received intent: " + intent.getAction() + ", query: " + intent.getStringExtra("query"));
        // launchedFrom is only overwritten when the extra is present, so a later intent without it
        // keeps the earlier source.
        int launchFromId = intent.getIntExtra("KEY_LAUNCHED_FROM", LaunchedFrom.INVALID);
        if (launchFromId != LaunchedFrom.INVALID) {
            launchedFrom = launchFromId;
        }
        if (widgetId == 0) {
            widgetId = intent.getIntExtra("appWidgetId", 0);
        }
        // ACTION_SEARCH runs a text query, ACTION_VIEW skips the list and loads the given URI
        // directly, the Play Services search action forces launcher behaviour before searching,
        // and any other action shows favourites.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            showSearchResults(intent.getStringExtra("query"));
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            AppLog.logDebug(Log.DEBUG, TAG, "Requested location URI: " + uri);
            loadLocationUri(uri);
        } else if ("com.google.android.gms.actions.SEARCH_ACTION".equals(
                intent.getAction())) {
            launchedFrom = LaunchedFrom.LAUNCHER;
            showSearchResults(intent.getStringExtra("query"));
        } else {
            showSelectLocation();
        }
    }

    private void showSearchResults(String query) {
        searchResultsFragment.searchLocations(query);
        getSupportActionBar().setTitle(R.string.search_results);
    }

    private void showSelectLocation() {
        searchResultsFragment.showFavourites();
        getSupportActionBar().setTitle(R.string.select_location);
    }

    @Override
    public void onSearchStarted() {
        // lastLocation may still be null here if no fix has arrived yet.
        searchResultsFragment.showNearby(lastLocation);
        getSupportActionBar().setTitle(R.string.nearby_locations);
    }

    /**
     * The URI travels in the bundle because onCreateLoader receives only the id and these args.
     */
    private void loadLocationUri(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_URI", uri);
        // restartLoader discards any earlier loader with this id, so each request runs a fresh
        // query instead of redelivering an old cursor.
        getLoaderManager().restartLoader(LaunchedFrom.LOCATION_URI_REQUEST, args, this);
    }

    @Override
    public void onLocationSelected(GarvilorLocation location) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_URI",
                Uri.parse("content://" + getPackageName()
                        + ".providers.LocationsProvider/locations/"
                        + location.getType() + "/" + location.getCode()));
        getLoaderManager().restartLoader(LaunchedFrom.LOCATION_URI_REQUEST, args, this);
    }

    /**
     * If launchedFrom matches none of these branches, for example it is still INVALID, nothing is
     * done and the activity stays open.
     */
    private void handleLocationSelection(GarvilorLocation location) {
        Intent dataIntent;
        // Widget configuration stores the location as a favourite and as the default, then returns
        // it to the caller.
        if (launchedFrom == LaunchedFrom.WIDGET_CONFIG) {
            dataIntent = new Intent();
            dataIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION",
                    location);
            // Only type and code go into the favourites insert; the returned row URI is only
            // logged.
            ContentValues values = new ContentValues();
            values.put("type", location.getType());
            values.put("code", location.getCode());
            AppLog.logDebug(Log.DEBUG, TAG,
                    "favourite is: " + getContentResolver().insert(
                            Uri.parse("content://" + getPackageName()
                                    + ".providers.LocationsProvider/favourites"), values));
            AppPreferences.getInstance().setDefaultLocation(
                    getApplicationContext(), location);
            setResult(RESULT_OK, dataIntent);
            finish();
        } else if (launchedFrom == LaunchedFrom.INITIAL_SETUP) {
            dataIntent = new Intent();
            dataIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION",
                    location);
            setResult(RESULT_OK, dataIntent);
            finish();
        } else if (launchedFrom == LaunchedFrom.APP_WIDGET) {
            // Without a widget id nothing is saved or returned, but the activity still finishes.
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // When saving, no result is set, so the caller gets the default RESULT_CANCELED;
                // otherwise the location is returned instead of stored.
                if (getIntent().getBooleanExtra(KEY_SAVE_ON_CLICK, true)) {
                    AppLog.logDebug(Log.DEBUG, TAG,
                            "Saving app widget location preference: " + widgetId);
                    if (AppPreferences.getInstance().setWidgetLocation(getApplicationContext(),
                            widgetId, location)) {
                        AppLog.logDebug(Log.DEBUG, TAG,
                                "Widget (" + widgetId + ") location set: " + location.getType() + ", "
                                        + location.getCode());
                    } else {
                        AppLog.logDebug(Log.DEBUG, TAG,
                                "Widget (" + widgetId + ") location not set");
                    }
                } else {
                    AppLog.logDebug(Log.DEBUG, TAG, "Sending location in data package");
                    dataIntent = new Intent();
                    dataIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION",
                            location);
                    setResult(RESULT_OK, dataIntent);
                }
            }
            finish();
        } else if (launchedFrom == LaunchedFrom.NOTIFICATIONS_SETUP) {
            dataIntent = new Intent();
            // The result is RESULT_OK either way; the location extra is attached only when the
            // preference setter reports success, so callers must check for the extra.
            if (AppPreferences.getInstance()
                    .setCurrentNotificationsLocation(getApplicationContext(), location)) {
                dataIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION",
                        location);
            }
            setResult(RESULT_OK, dataIntent);
            finish();
        } else if (launchedFrom == LaunchedFrom.WARNINGS_SETUP) {
            dataIntent = new Intent();
            if (AppPreferences.getInstance()
                    .setWarningsLocation(getApplicationContext(), location)) {
                dataIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION",
                        location);
            }
            setResult(RESULT_OK, dataIntent);
            finish();
        } else if (launchedFrom == LaunchedFrom.LAUNCHER) {
            ContentValues values = new ContentValues();
            values.put("type", location.getType());
            values.put("code", location.getCode());
            AppLog.logDebug(Log.DEBUG, TAG,
                    "favourite is: " + getContentResolver().insert(
                            Uri.parse("content://" + getPackageName()
                                    + ".providers.LocationsProvider/favourites"), values));
            AppPreferences.getInstance().setDefaultLocation(
                    getApplicationContext(), location);
            Intent intent = new Intent(this, getTargetActivityClass());
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", location);
            intent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_REINITIALIZE", true);
            intent.putExtra("appWidgetId", widgetId);
            // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target activity and
            // clears whatever sits above it, so that instance receives this intent instead of a
            // new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private Class<?> getTargetActivityClass() {
        return GarvilorUtils.isPlusApp(this) ? GarvilorActivity.class : GarvilorMainActivity.class;
    }

    @Override
    public void onLoadFinished(Loader loader, Object object) {
        // Raw-type callback; the object is the Cursor produced by the CursorLoader from
        // onCreateLoader.
        handleLoadedCursor(loader, (Cursor) object);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri;
        CursorLoader cursorLoader = null;
        // Only the location URI loader id is handled; other ids, a missing bundle or a null URI
        // all give a null loader.
        if (id == LaunchedFrom.LOCATION_URI_REQUEST) {
            if (args != null) {
                uri = (Uri) args.getParcelable("KEY_URI");
            } else {
                uri = null;
            }

            if (uri != null) {
                // Null projection, selection and sort order request the provider's full default
                // result for the URI.
                cursorLoader = new CursorLoader(this, uri, null, null, null, null);
            }
            return cursorLoader;
        }
        return null;
    }

    public void handleLoadedCursor(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty result is ignored, so a URI that matches nothing leaves the screen
        // unchanged.
        if (loader.getId() == LaunchedFrom.LOCATION_URI_REQUEST && cursor != null && cursor.moveToFirst()) {
            GarvilorLocation location = new GarvilorLocation();
            location = cursorToLocation(cursor);
            handleLocationSelection(location);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onSearchFinished() {
        // Reaching the end of a search opens the favourites editor.
        showEditLocations();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item with this id closes the activity; every other item goes to the default
        // handling.
        switch (item.getItemId()) {
            case 16908332:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showErrorDialog(int errorCode) {
        // 9000 is the request code for any resolution activity the dialog starts; getErrorDialog
        // can return null, hence the check before wrapping it in a dialog fragment.
        Dialog errorDialog = com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(errorCode, this, 9000);
        if (errorDialog != null) {
            ManualDialogFragment dialogFragment = new ManualDialogFragment();
            dialogFragment.setDialog(errorDialog);
            dialogFragment.show(getSupportFragmentManager(), "Location Updates");
        }
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        // The Play Services resolution flow is tried first; if its intent cannot be sent, or no
        // resolution exists, the error dialog is shown instead.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, 9000);
                return;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                showErrorDialog(connectionResult.getErrorCode());
                return;
            }
        }
        showErrorDialog(connectionResult.getErrorCode());
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Seeds lastLocation at once, possibly with null, before periodic updates start replacing
        // it.
        lastLocation = locationClient.getLastLocation();
        locationClient.requestLocationUpdates(locationRequest, this);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    /**
     * Launch-source codes carried in the KEY_LAUNCHED_FROM extra, plus one loader id.
     * LOCATION_URI_REQUEST is compared only with loader ids, never with launchedFrom, so sharing
     * its value with NOTIFICATIONS_SETUP does not mix the two.
     */
    private static final class LaunchedFrom {
        static final int INVALID = -1;
        static final int WIDGET_CONFIG = 0;
        static final int INITIAL_SETUP = 1;
        static final int APP_WIDGET = 4;
        static final int NOTIFICATIONS_SETUP = 2;
        static final int WARNINGS_SETUP = 3;
        static final int LAUNCHER = 5;
        static final int LOCATION_URI_REQUEST = 2;
    }
}
