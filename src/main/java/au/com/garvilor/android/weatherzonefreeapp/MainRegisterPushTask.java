/*
 * Registers the device for push messages on a background thread and reports the outcome with a
 * toast. registerDevice creates the activity's GoogleCloudMessaging instance on first use,
 * registers to get a registration ID and keeps it on the activity. It then passes that ID and the
 * given sender IDs to checkLocationStorage and stores the ID through GcmServerUtilities.
 * onRegisterResult turns the warnings push preference off when the result is false and leaves it
 * as it is on success.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.GcmServerUtilities;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class MainRegisterPushTask extends AsyncTask<String[], Boolean, Boolean> {

    String[] senderIds;
    final GarvilorActivity activity;
    final Context context;

    MainRegisterPushTask(GarvilorActivity activity, Context context) {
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
            if (activity.gcm == null) {
                // The messaging instance is created once and reused by later runs through the
                // activity field.
                activity.gcm = GoogleCloudMessaging.getInstance(this.context);
            }
            activity.registrationId = activity.gcm.register("YOUR_GCM_SENDER_ID");

            AppLog.logDebug(Log.DEBUG, "GarvilorActivity", "Device registered, registration ID=" + activity.registrationId);

            // The task's result comes from checkLocationStorage; the registration ID is stored
            // afterwards whatever that call returns.
            result = activity.checkLocationStorage(this.context, activity.registrationId, senderIds);
            GcmServerUtilities.storeRegistrationId(this.context, activity.registrationId);
        } catch (IOException ex) {
            // An IOException from registering or checking yields false, so the warnings push
            // preference is switched off after the task.
            result = false;
        }
        return result;
    }

    protected void onRegisterResult(Boolean success) {
        if (!success) {
            AppPreferences.getInstance().setWarningsPush(activity.getApplicationContext(), false);
            GarvilorUtils.showToast(context, "Could not register for push notifications");
        } else {
            GarvilorUtils.showToast(context, "Successfully registered for push notifications");
        }
    }

}
