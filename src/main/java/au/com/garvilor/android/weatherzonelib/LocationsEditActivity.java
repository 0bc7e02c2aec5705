/*
 * Shows the saved favourite locations for editing, with drag and remove listeners attached when
 * the list is a TouchListView and a long-press menu for removing an entry. The list is built from
 * the stored location keys, with one content provider query per key. removeLocation saves the
 * adapter's new contents and sets result code 99, which makes LocationsActivityNew rebuild its
 * lists when this screen closes.
 */
package au.com.garvilor.android.weatherzonelib;

import android.app.ListActivity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import au.com.garvilor.android.weatherzonelib.prefs.AppSettings;
import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.logging.DisplayUtils;
import au.com.garvilor.android.weatherzonelib.model.LocationKey;
import au.com.garvilor.android.weatherzonelib.model.GarvilorLocation;

import com.commonsware.cwac.tlv.TouchListView;
import com.commonsware.cwac.tlv.e;
import com.commonsware.cwac.tlv.f;

import java.util.ArrayList;

public class LocationsEditActivity extends ListActivity {

	/** The locations changed. */
	boolean locationsChanged = false;

	/** The drag listener. */
	private e dragListener = new EditDragListener(this);

	/** The remove listener. */
	private f removeListener = new EditRemoveListener(this);

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.locations_edit);
		// Registers the list for long-press menus, which onCreateContextMenu fills.
		this.registerForContextMenu(getListView());

		AppSettings.init();
		ArrayList<LocationKey> locationKeys = AppSettings.getLocationKeys(this.getApplicationContext());
		ArrayList<GarvilorLocation> locationFromKeysList = new ArrayList<GarvilorLocation>();
		locationFromKeysList = this.buildLocations(locationKeys);
		LocationsEditAdapter adapter = new LocationsEditAdapter(this,
				locationFromKeysList);
		ListView lv = getListView();
		// The listeners are attached only when the layout's list is a TouchListView; a plain
		// ListView is left as it is.
		if (lv instanceof TouchListView) {
			((TouchListView) lv).a(dragListener);
			((TouchListView) lv).a(removeListener);
		}
		setListAdapter(adapter);

		Button doneButton = (Button) findViewById(ResId.edit_done_button);
		// The layout may lack the done button, so its listener is only set when the button is
		// found.
		if (doneButton != null) {
			doneButton.setOnClickListener(new EditDoneClickListener(this));
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
	 * android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// Only the favourites list gets a menu; its header is the pressed location's name, and it
		// has one remove item.
		if (v.getId() == android.R.id.list) {
			LocationsEditAdapter adapter = null;
			try {
				adapter = (LocationsEditAdapter) this.getListAdapter();
			} catch (ClassCastException noAdapter) {
				AppLog.logError(
						LocationsEditActivity.TAG,
						"Could not get favourites adapter", noAdapter);
			}

			if (adapter != null) {

				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

				menu.setHeaderTitle(adapter.getLocation(info.position)
						.getName());

				menu.add(0, MENU_REMOVE_LOCATION, 0,
						getString(ResString.remove_location));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean processed = false;

		// Handle item selection
		AdapterView.AdapterContextMenuInfo info = null;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException noLocation) {
		}
		// Any menu item with adapter menu info removes that row, since the menu offers only the
		// remove item.
		if (info != null) {
			removeLocation(info.position);
			processed = true;
		}

		return processed;
	}

	/** The Constant MENU_REMOVE_LOCATION. */
	private static final int MENU_REMOVE_LOCATION = 0;

	/**
	 * Debug TAG.
	 */
	private static final String TAG = "SkycastLocationsEditActivity";

	/**
	 * Unlike the copy in LocationsActivityNew, a null cursor skips the key here, and the label is
	 * not read.
	 */
	private ArrayList<GarvilorLocation> buildLocations(ArrayList<LocationKey> locationKeys)
    {
        ArrayList<GarvilorLocation> outputLocs = new ArrayList<GarvilorLocation>();

        for (LocationKey locKey : locationKeys) {
            // A key of type T and code C is looked up at the locations URI followed by "/T/C".
            Uri locationsUri = Uri.parse(DisplayUtils.getLocationsContentUri(getApplicationContext()) + "/" + locKey.getType() + "/" + locKey.getCode());
            Cursor cursor = getContentResolver().query(locationsUri, null, null, null, null);
            if (cursor == null) {
                continue;
            } else {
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
                
                // Closed before the location is added, after all columns are read.
                cursor.close();
                
                outputLocs.add(location);
            }
        }
        return outputLocs;
    }
	/**
	 * Removes the location.
	 * 
	 * @param pos
	 *            the pos
	 */
	private void removeLocation(int pos) {
		ListAdapter adapter = getListAdapter();
		// Removes, saves to application settings, then redraws the rows so the list shows the new
		// order at once.
		if (adapter instanceof LocationsEditAdapter) {
			((LocationsEditAdapter) adapter).removeAt(pos);
			((LocationsEditAdapter) adapter).save(this.getApplicationContext());
			((ListView) getListView()).invalidateViews();
			locationsChanged = true;
			// 99 is the result code LocationsActivityNew checks before reloading its favourites.
			setResult(99);
		}
	}

}
