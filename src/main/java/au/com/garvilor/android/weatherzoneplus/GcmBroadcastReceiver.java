package au.com.garvilor.android.weatherzoneplus;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.BaseIntentReceiver;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.services.GcmIntentService2;

/**
 * Receives GCM broadcasts and passes them on to {@link GcmIntentService2}.
 */
public class GcmBroadcastReceiver extends BaseIntentReceiver {

    /**
     * No work is done here. Every broadcast is forwarded to GcmIntentService2, named through its
     * class so a rename of the service is tracked by the compiler.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebug(Log.DEBUG,
                "GarvilorGcmBroadcastReceiver", "Received GCM Broadcast");

        // Explicitly specify that GcmIntentService2 will handle the intent.
        startWakefulIntentService(context, intent,
                GcmIntentService2.class.getName());
    }
}
