/*
 * Looks up a location by country and district in a content provider off the main thread and shows
 * it in a widget settings screen. execute receives the country and district, and doInBackground
 * queries a provider URI built from them. It copies the first row's name, state, country name and
 * country code into a GarvilorLocation. onPostExecute passes a non-null result to the activity's
 * showLocation and stores it as selectedLocation. The activity is held through a weak reference,
 * while settingsActivity is held directly and used here only for its log tag.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.lang.ref.WeakReference;

class LocationLookupTask extends AsyncTask<String, Void, GarvilorLocation> {

    private final WeakReference<Activity> activityRef;
    final AbstractWidgetConfigActivity settingsActivity;

    public LocationLookupTask(AbstractWidgetConfigActivity settingsActivity, Activity activity) {
        this.settingsActivity = settingsActivity;
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    protected GarvilorLocation doInBackground(String... args) {
        return loadLocation(args);
    }

    @Override
    protected void onPostExecute(GarvilorLocation location) {
        applyLocation(location);
    }

    protected GarvilorLocation loadLocation(String[] args) {
        String country = null;
        String district = null;

        // Country is expected at index 0 and district at index 1; with no args both stay null and
        // the result is null.
        if (args != null && args.length > 0) {
            country = args[0];
            district = args[1];
        }

        return queryLocation(country, district);

    }

    private GarvilorLocation queryLocation(String country, String district) {

        GarvilorLocation location = null;

        // Both parts are required: if either is null or empty, no query runs and null is returned.
        if (!(TextUtils.isEmpty(country) || TextUtils.isEmpty(district))) {

            if (activityRef != null) {
                Activity activity = activityRef.get();
                Uri locationsUri = GarvilorUtils.getLocationsUri(activity);
                // The two parts are appended as path segments; country "x" and district "y" give
                // the locations URI followed by "/x/y".
                Uri locationUri = Uri.parse(locationsUri + "/" + country + "/" + district);
                Cursor cursor = activity.getContentResolver()
                        .query(locationUri, null, null, null, null);

                // Only the first row is read; a null or empty cursor leaves location null.
                if (cursor != null && cursor.moveToFirst()) {
                    String l_name = cursor.getString(cursor.getColumnIndex("name"));
                    String l_state = cursor.getString(cursor.getColumnIndex("state"));
                    String l_country = cursor.getString(cursor.getColumnIndex("country_name"));
                    String l_countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
                    location = new GarvilorLocation();
                    location.setName(l_name);
                    location.setState(l_state);
                    location.setCountryName(l_country);
                    location.setCountryCode(l_countryCode);
                    location.setCountry(country);
                    location.setDistrict(district);
                }

                // The cursor is closed whether or not a row was read.
                if (cursor != null)  {
                    cursor.close();
                }

            }
        }

        return location;
    }

    /**
     * Runs on the main thread. The result is dropped when the lookup found nothing or the weakly
     * held activity has already been collected.
     */
    protected void applyLocation(GarvilorLocation location) {
        if (location != null) {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                AbstractWidgetConfigActivity settingsActivity = null;

                if (activity != null) {
                    try {
                        // The activity must be an AbstractWidgetConfigActivity to receive the
                        // result. Otherwise the cast fails, a warning is logged under
                        // settingsActivity's tag and nothing is shown.
                        settingsActivity = (AbstractWidgetConfigActivity) activity;

                    } catch (ClassCastException ex) {
                        AppLog.logWarning(this.settingsActivity.tag, "Could not cast activity to SettingsActivity");
                    } catch (NullPointerException e) {
                        AppLog.logWarning(this.settingsActivity.tag, "Could not cast activity to SettingsActivity (NullPointerException)");
                    }

                    if (settingsActivity != null) {
                        // showLocation runs before selectedLocation is assigned, so inside
                        // showLocation the field still holds the previous choice.
                        settingsActivity.showLocation(location);
                        settingsActivity.selectedLocation = location;
                    }
                }
            }

        }
    }


}
