/*
 * Lists the saved favourite locations and lets the user delete one through a long-press context
 * menu. onCreate reads the favourites from preferences, looks each one up in the locations content
 * provider and binds the results to a FavouritesAdapter. Each deletion removes the row, saves the
 * adapter's list back and sets result 99, which LocationsActivityNew.onActivityResult uses to
 * rebuild its list.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.app.ListActivity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import au.com.garvilor.android.weatherzonefreeapp.model.LayerOption;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.ArrayList;

public class LocationsEditActivity extends ListActivity {
    /**
     * Becomes true after the first deletion.
     */
    private boolean dirty = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.locations_edit_layout);
        // Registering the list lets a long-press on a row call onCreateContextMenu.
        registerForContextMenu(getListView());
        loadFavourites();
        bindOkButton();
    }

    private void bindOkButton() {
        Button okButton = (Button) findViewById(R.id.ok_button);
        // If the layout has no ok_button, no close handler is bound.
        if (okButton != null) {
            okButton.setOnClickListener(new CloseEditClickListener(this));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Only the activity's own list gets a menu; its header is the display name of the pressed
        // row.
        if (v.getId() == android.R.id.list) {
            FavouritesAdapter adapter = null;
            try {
                adapter = (FavouritesAdapter) getListAdapter();
            } catch (ClassCastException cce) {
                AppLog.logError(
                        "LocationsEditActivity",
                        "Could not get favourites adapter", cce);
            }
            if (adapter != null) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                String location = adapter.getLocation(info.position).getDisplayName();
                menu.setHeaderTitle(location);
                // The single entry has id 0; onContextItemSelected does not check the id, so
                // selecting any entry with adapter menu info deletes the row.
                menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.delete));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = null;
        try {
            // Menu info that is not an AdapterContextMenuInfo leaves info null, and the method
            // returns false so the event is not consumed.
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException cce) {
            // No menu info
        }
        boolean result = false;
        if (info != null) {
            deleteLocation(info.position);
            result = true;
        }
        return result;
    }

    private void loadFavourites() {
        ArrayList<LayerOption> locationPreferences = AppPreferences.getInstance()
                .getLocationPreferences(
                        getApplicationContext());
        ArrayList<GarvilorLocation> locations = new ArrayList<>();
        locations = toGarvilorLocations(locationPreferences);
        FavouritesAdapter adapter = new FavouritesAdapter(this, locations);
        getListView();
        setListAdapter(adapter);
    }

    /**
     * Queries base + "/" + name + "/" + code for each favourite. Unlike the version in
     * LocationsActivityNew, it skips entries with no cursor or no rows, so the list can be shorter
     * than the preferences. District is not filled in.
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
                continue;
            }
            if (!c.moveToFirst()) {
                c.close();
                continue;
            }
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
            c.close();

            locations.add(garvilorLoc);
        }
        return locations;
    }

    private void deleteLocation(int pos) {
        ListAdapter adapter = getListAdapter();
        // Deletion happens only when the list adapter is a FavouritesAdapter. The adapter persists
        // its own list, invalidateViews redraws the rows, and result 99 tells the caller to
        // reload.
        if (adapter instanceof FavouritesAdapter) {
            FavouritesAdapter fa = (FavouritesAdapter) adapter;
            fa.removeLocation(pos);
            fa.saveFavourites(getApplicationContext());
            ListView lv = getListView();
            lv.invalidateViews();
            dirty = true;
            setResult(99);
        }
    }
}
