/*
 * Unregisters a push registration ID on a background thread for the notifications settings screen
 * and keeps both the stored warnings push preference and the WarningsPush switch in step with the
 * outcome. A successful unregister turns both off and shows a confirmation toast. A failed one
 * turns both back on and shows an error toast.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.SwitchPreference;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.GcmServerUtilities;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

class UnregisterPushTask extends AsyncTask<Void, Boolean, Boolean> {

    final String registrationId;
    final NotificationsSettingsActivity activity;
    final Context context;

    UnregisterPushTask(NotificationsSettingsActivity activity, Context context, String registrationId) {
        super();
        this.activity = activity;
        this.context = context;
        this.registrationId = registrationId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return unregisterDevice(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onUnregisterResult(result);
    }

    protected Boolean unregisterDevice(Void... params) {
        Boolean result = false;
        // The ID comes from the constructor; the params given to execute are ignored.
        result = GcmServerUtilities.unregister(context, this.registrationId);
        return result;
    }

    protected void onUnregisterResult(Boolean success) {
        if (success) {
            // The preference and the switch are both updated so the screen shows what was saved.
            AppPreferences.getInstance().setWarningsPush(activity.getApplicationContext(), false);
            ((SwitchPreference) activity.findPreference("WarningsPush")).setChecked(false);
            GarvilorUtils.showToast(context, "Unregistered for push notifications");
        } else {
            // A failed unregister sets the preference and the switch back to on, because the
            // registration was not removed.
            AppPreferences.getInstance().setWarningsPush(activity.getApplicationContext(), true);
            ((SwitchPreference) activity.findPreference("WarningsPush")).setChecked(true);
            GarvilorUtils.showToast(context, "Could not unregister for push notifications");
        }
    }

}
