/*
 * Runs a free-text location search against the app's locations content provider on a background
 * thread and loads the matches into the locations activity's search adapter. searchLocations trims
 * the first parameter, passes it as the single selection argument of a query on the locations base
 * URI, and turns every cursor row into a GarvilorLocation. showResults, on the main thread,
 * replaces the adapter's data and clears the activity's searching flag. onCancelled clears that
 * flag too, so the activity leaves the searching state whether the task finishes or is cancelled.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.util.ArrayList;

class LocationSearchTask extends AsyncTask<String, Void, ArrayList<GarvilorLocation>> {

    final LocationsActivityNew locationsActivity;

    LocationSearchTask(LocationsActivityNew activity) {
        super();
        this.locationsActivity = activity;
    }

    @Override
    protected ArrayList<GarvilorLocation> doInBackground(String... params) {
        return searchLocations(params);
    }

    @Override
    protected void onPostExecute(ArrayList<GarvilorLocation> searchResult) {
        showResults(searchResult);
    }


    protected ArrayList<GarvilorLocation> searchLocations(String... params) {
        AppLog.logDebug(Log.DEBUG, "GarvilorLocationsActivity", "Started search task");
        String searchText = null;

        // Only the first parameter is used; any extra ones are ignored.
        if (params.length > 0) {
            searchText = params[0];
        }

        if (searchText != null) {
            searchText = searchText.trim();
        }

        ArrayList<GarvilorLocation> searchResult = new ArrayList<GarvilorLocation>();

        // Text made only of whitespace, such as "  ", trims to empty, skips the query and reaches
        // the null return below.
        if (!TextUtils.isEmpty(searchText)) {
            Uri uri = GarvilorUtils.getLocationsUri(locationsActivity.getApplicationContext());
            String[] arguments = new String[1];
            arguments[0] = searchText;
            // The text is passed as selectionArgs with a null selection, so the provider decides
            // how the text is matched against locations.
            Cursor cursor = locationsActivity.getContentResolver().query(uri, null, null, arguments, null);

            // A null cursor still returns the empty list rather than null, so showResults clears
            // the adapter instead of keeping the old list.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        GarvilorLocation location = new GarvilorLocation();
                        location.setCode(cursor.getString(cursor.getColumnIndex("code")));
                        location.setType(cursor.getString(cursor.getColumnIndex("type")));
                        location.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
                        location.setCountryName(cursor.getString(cursor.getColumnIndex("country_name")));
                        location.setElevation(cursor.getInt(cursor.getColumnIndex("elevation")));
                        location.setLatitude(cursor.getFloat(cursor.getColumnIndex("lat")));
                        location.setLongitude(cursor.getFloat(cursor.getColumnIndex("lon")));
                        location.setName(cursor.getString(cursor.getColumnIndex("name")));
                        location.setPostcode(cursor.getString(cursor.getColumnIndex("postcode")));
                        location.setState(cursor.getString(cursor.getColumnIndex("state")));
                        location.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
                        searchResult.add(location);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return searchResult;
        }

        // No search text: no result, the list is left as it is
        return null;
    }

    protected void showResults(ArrayList<GarvilorLocation> searchResult) {
        // A null result, which comes from empty search text, keeps the current list; the searching
        // flag below is cleared in both cases.
        if (searchResult != null && locationsActivity.searchAdapter != null) {
            locationsActivity.searchAdapter.setLocations(searchResult);
            locationsActivity.searchAdapter.notifyDataSetChanged();
            AppLog.logDebug(Log.DEBUG, "GarvilorLocationsActivity", "Search results received. Updating list");
        }
        locationsActivity.setSearching(false);
    }

    @Override
    protected void onCancelled() {
        locationsActivity.setSearching(false);
        AppLog.logDebug(Log.DEBUG, "GarvilorLocationsActivity", "Current search cancelled");
    }

}
