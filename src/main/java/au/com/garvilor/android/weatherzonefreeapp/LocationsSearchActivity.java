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

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.e;

public class LocationsSearchActivity extends android.support.v7.app.g implements
        LoaderManager.LoaderCallbacks, SearchResultsListener, c, d,
        com.google.android.gms.location.f {
    private static final String KEY_SAVE_ON_CLICK = "au.com.garvilor.android.weatherzonelib.save_on_click";
    protected static final String TAG = "GarvilorLocationsSearchActivity";
    private int widgetId = 0;
    private int launchedFrom = LaunchedFrom.INVALID;
    private SearchResultsFragment searchResultsFragment;
    private e locationClient;
    private LocationRequest locationRequest;
    private Location lastLocation;

    public static GarvilorLocation cursorToLocation(Cursor cursor) {
        if (cursor != null) {
            GarvilorLocation location = new GarvilorLocation();
            location.h(
                    cursor.getString(cursor.getColumnIndex("country_code")));
            location.i(
                    cursor.getString(cursor.getColumnIndex("country_name")));
            location.c(cursor.getInt(cursor.getColumnIndex("elevation")));
            location.a(cursor.getFloat(cursor.getColumnIndex("lat")));
            location.b(cursor.getFloat(cursor.getColumnIndex("lon")));
            location.g(
                    cursor.getString(cursor.getColumnIndex("postcode")));
            location.a(cursor.getString(cursor.getColumnIndex("district")));
            location.e(cursor.getString(cursor.getColumnIndex("state")));
            location.c(cursor.getString(cursor.getColumnIndex("code")));
            location.b(cursor.getString(cursor.getColumnIndex("type")));
            location.d(cursor.getString(cursor.getColumnIndex("name")));
            return location;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationClient = new e(this, this, this);
        locationRequest = LocationRequest.a();
        // 102: balanced power accuracy priority
        locationRequest.a(102);
        locationRequest.a(3000L);
        locationRequest.b(500L);

        setContentView(R.layout.locations_search_layout_container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.garvilor_toolbar);
        a(toolbar);
        a().a(true);
        initSearchResultsFragment();
        handleIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationClient.b();
    }

    @Override
    protected void onStop() {
        // Stop location updates while still connected, then disconnect.
        if (locationClient.d()) {
            locationClient.a(this);
        }
        locationClient.c();
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        handleIntent(intent);
    }

    private void initSearchResultsFragment() {
        searchResultsFragment = (SearchResultsFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_search_results);
        searchResultsFragment.setListener(this);
    }

    private void showEditLocations() {
        FavouritesReorderFragment favouritesFragment = new FavouritesReorderFragment();
        // 4097: fragment open transition
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .remove(searchResultsFragment)
                .replace(R.id.fragment_content, favouritesFragment)
                .setTransition(4097).commit();
        a().b(R.string.edit_locations);
    }

    private void handleIntent(Intent intent) {
        AppLog.logDebug(Log.DEBUG, TAG, "received intent: " + intent.getAction() + ", query: " + intent.getStringExtra("query"));
        int launchFromId = intent.getIntExtra("KEY_LAUNCHED_FROM", LaunchedFrom.INVALID);
        if (launchFromId != LaunchedFrom.INVALID) {
            launchedFrom = launchFromId;
        }
        if (widgetId == 0) {
            widgetId = intent.getIntExtra("appWidgetId", 0);
        }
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
        a().b(R.string.search_results);
    }

    private void showSelectLocation() {
        searchResultsFragment.showFavourites();
        a().b(R.string.select_location);
    }

    @Override
    public void onSearchStarted() {
        searchResultsFragment.showNearby(lastLocation);
        a().b(R.string.nearby_locations);
    }

    private void loadLocationUri(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_URI", uri);
        getLoaderManager().restartLoader(LaunchedFrom.LOCATION_URI_REQUEST, args, this);
    }

    @Override
    public void onLocationSelected(GarvilorLocation location) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_URI",
                Uri.parse("content://" + getPackageName()
                        + ".providers.LocationsProvider/locations/"
                        + location.d() + "/" + location.e()));
        getLoaderManager().restartLoader(LaunchedFrom.LOCATION_URI_REQUEST, args, this);
    }

    private void handleLocationSelection(GarvilorLocation location) {
        Intent dataIntent;
        if (launchedFrom == LaunchedFrom.WIDGET_CONFIG) {
            dataIntent = new Intent();
            dataIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION",
                    location);
            ContentValues values = new ContentValues();
            values.put("type", location.d());
            values.put("code", location.e());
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
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                if (getIntent().getBooleanExtra(KEY_SAVE_ON_CLICK, true)) {
                    AppLog.logDebug(Log.DEBUG, TAG,
                            "Saving app widget location preference: " + widgetId);
                    if (AppPreferences.getInstance().setWidgetLocation(getApplicationContext(),
                            widgetId, location)) {
                        AppLog.logDebug(Log.DEBUG, TAG,
                                "Widget (" + widgetId + ") location set: " + location.d() + ", "
                                        + location.e());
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
            values.put("type", location.d());
            values.put("code", location.e());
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
            // FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP
            intent.setFlags(603979776);
            startActivity(intent);
            finish();
        }
    }

    private Class<?> getTargetActivityClass() {
        return GarvilorUtils.isPlusApp(this) ? GarvilorActivity.class : GarvilorMainActivity.class;
    }

    @Override
    public void onLoadFinished(Loader loader, Object object) {
        handleLoadedCursor(loader, (Cursor) object);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri;
        CursorLoader cursorLoader = null;
        if (id == LaunchedFrom.LOCATION_URI_REQUEST) {
            if (args != null) {
                uri = (Uri) args.getParcelable("KEY_URI");
            } else {
                uri = null;
            }

            if (uri != null) {
                cursorLoader = new CursorLoader(this, uri, null, null, null, null);
            }
            return cursorLoader;
        }
        return null;
    }

    public void handleLoadedCursor(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == LaunchedFrom.LOCATION_URI_REQUEST && cursor.moveToFirst()) {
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
        showEditLocations();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 16908332:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showErrorDialog(int errorCode) {
        Dialog errorDialog = com.google.android.gms.common.g.a(errorCode, this, 9000);
        if (errorDialog != null) {
            ManualDialogFragment dialogFragment = new ManualDialogFragment();
            dialogFragment.setDialog(errorDialog);
            dialogFragment.show(getSupportFragmentManager(), "Location Updates");
        }
    }

    @Override
    public void a(com.google.android.gms.common.a connectionResult) {
        if (connectionResult.a()) {
            try {
                connectionResult.a(this, 9000);
                return;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                return;
            }
        }
        showErrorDialog(connectionResult.b());
    }

    @Override
    public void a(Bundle bundle) {
        lastLocation = locationClient.a();
        locationClient.a(locationRequest, this);
    }

    @Override
    public void g() {
    }

    @Override
    public void a(Location location) {
        lastLocation = location;
    }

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
