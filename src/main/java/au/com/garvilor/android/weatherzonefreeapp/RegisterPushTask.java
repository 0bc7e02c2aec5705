/*
 * Registers the device for push messages from the notifications settings screen on a background
 * thread and keeps the screen's WarningsPush switch in step with the result. registerDevice
 * creates the activity's GoogleCloudMessaging instance on first use, registers to get a token and
 * keeps it on the activity. It then checks it with checkPushRegistration against the given sender
 * IDs and stores it through GcmServerUtilities. onRegisterResult shows a toast for either outcome,
 * and on failure it also turns the stored preference and the switch off.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.SwitchPreference;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.GcmServerUtilities;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class RegisterPushTask extends AsyncTask<String[], Boolean, Boolean> {

    String[] senderIds;
    final NotificationsSettingsActivity activity;
    final Context context;

    RegisterPushTask(NotificationsSettingsActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String[]... params) {
        return registerDevice(params);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onRegisterResult(success);
    }

    protected Boolean registerDevice(String[]... params) {
        // Only the first array passed to execute is used, and it is kept in senderIds.
        senderIds = params[0];

        Boolean result = false;
        try {
            if (this.activity.gcmNetworkManager == null) {
                // The messaging instance is created once and reused by later runs through the
                // activity field.
                this.activity.gcmNetworkManager = GoogleCloudMessaging.getInstance(this.context);
            }
            this.activity.gcmToken = this.activity.gcmNetworkManager.register("YOUR_GCM_SENDER_ID");

            AppLog.logDebug(Log.DEBUG, "GarvilorNotificationsSettingsActivity", "Device registered, registration ID=" + this.activity.gcmToken);

            // The task's result comes from checkPushRegistration; the token is stored afterwards
            // whatever that call returns.
            result = this.activity.checkPushRegistration(this.context, activity.gcmToken, senderIds);
            GcmServerUtilities.storeRegistrationId(this.context, activity.gcmToken);
        } catch (IOException ex) {
            // An IOException from registering or checking yields false, which turns the preference
            // and the switch off after the task.
            result = false;
        }
        return result;
    }

    protected void onRegisterResult(Boolean success) {
        if (!success) {
            // The stored preference and the on-screen WarningsPush switch are both set to false so
            // the screen matches what was saved.
            AppPreferences.getInstance().setWarningsPush(activity.getApplicationContext(), false);
            ((SwitchPreference) activity.findPreference("WarningsPush")).setChecked(false);
            GarvilorUtils.showToast(context, "Could not register for push notifications");
        } else {
            GarvilorUtils.showToast(context, "Successfully registered for push notifications");
        }
    }

}
