/*
 * Looks up one location by type and code on a background thread and shows it in a summary on the
 * notifications settings screen. doInBackground passes the two strings to queryLocation, which
 * builds a content URI from the locations base plus /type/code and copies the first matching row
 * into a GarvilorLocation. onPostExecute hands that result to applyLocation on the main thread,
 * which writes it into the current-weather summary when mode is 1 or the warnings summary when
 * mode is 2. The activity is read through a weak reference, and the update is skipped once that
 * reference has been cleared.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.lang.ref.WeakReference;

class LoadLocationTask extends AsyncTask<String, Void, GarvilorLocation> {

    final NotificationsSettingsActivity activity;

    /**
     * Chooses which summary applyLocation fills: 1 for current weather, 2 for warnings; any other
     * value leaves both summaries unchanged.
     */
    private final int mode;
    private final WeakReference<Activity> activityRef;

    public LoadLocationTask(NotificationsSettingsActivity activity, final Activity ref, final int mode) {
        super();
        this.activity = activity;
        // applyLocation and queryLocation both read the activity through this weak reference;
        // applyLocation skips the update once it returns null.
        activityRef = new WeakReference<Activity>(ref);
        this.mode = mode;
    }

    @Override
    protected GarvilorLocation doInBackground(String... params) {
        return loadLocation(params);
    }

    protected GarvilorLocation loadLocation(String... params) {
        String type = null;
        String code = null;

        // params holds the type first and the code second; with no params both stay null, and
        // queryLocation returns null without querying.
        if (params != null && params.length > 0) {
            type = params[0];
            code = params[1];
        }

        return queryLocation(type, code);
    }

    @Override
    protected void onPostExecute(GarvilorLocation location) {
        applyLocation(location);
    }

    protected void applyLocation(final GarvilorLocation location) {
        if (location != null && activityRef != null) {
            Activity ref = activityRef.get();
            // Skip the update if the activity is no longer present
            if (ref != null) {
                // The reference is typed as Activity, so it is cast back; a failed cast is logged
                // and leaves settingsActivity null, which skips the update.
                NotificationsSettingsActivity settingsActivity = null;
                try {
                    settingsActivity = (NotificationsSettingsActivity) ref;
                } catch (ClassCastException ex) {
                    AppLog.logWarning("GarvilorNotificationsSettingsActivity", "Could not cast activity to SettingsActivity");
                } catch (NullPointerException ex) {
                    AppLog.logWarning("GarvilorNotificationsSettingsActivity", "Could not cast activity to SettingsActivity (NullPointerException)");
                }

                if (settingsActivity != null) {
                    if (mode == 1) {
                        settingsActivity.setCurrentWeatherLocationSummary(location);
                    } else if (mode == 2) {
                        settingsActivity.setWarningsLocationSummary(location);
                    }
                }
            }
        }
    }

    private GarvilorLocation queryLocation(String type, String code) {
        GarvilorLocation locationMatchedResult = null;

        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code) && this.activityRef != null) {
            Activity ref = this.activityRef.get();

            // For type T and code C the URI is the locations base followed by /T/C, so the
            // provider is asked for that one location.
            Uri uri = Uri.parse(GarvilorUtils.getLocationsUri(ref) + "/" + type + "/" + code);
            Cursor cursor = ref.getContentResolver().query(uri, null, null, null, null);
            // Only the first row is read; an empty or null cursor leaves the result null, and
            // applyLocation then does nothing.
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String state = cursor.getString(cursor.getColumnIndex("state"));
                String countryName = cursor.getString(cursor.getColumnIndex("country_name"));
                String countryCode = cursor.getString(cursor.getColumnIndex("country_code"));
                locationMatchedResult = new GarvilorLocation();
                locationMatchedResult.setName(name);
                locationMatchedResult.setState(state);
                locationMatchedResult.setCountryName(countryName);
                locationMatchedResult.setCountryCode(countryCode);
                // Type and code are copied from the request rather than read from the cursor,
                // which supplies only name, state and country.
                locationMatchedResult.setType(type);
                locationMatchedResult.setCode(code);
            }

            // The cursor is closed whether or not a row matched.
            if (cursor != null) {
                cursor.close();
            }
        }
        return locationMatchedResult;
    }

}
