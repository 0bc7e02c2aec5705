package au.com.garvilor.android.weatherzoneplus;

import android.content.Context;
import android.content.Intent;

import au.com.garvilor.android.weatherzonefreeapp.BaseIntentReceiver;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.services.GcmIntentService;

/**
 * Receives GCM broadcasts and passes them on to {@link GcmIntentService}.
 */
public class GcmBroadcastReceiver extends BaseIntentReceiver {

    /**
     * No work is done here. Every broadcast is forwarded to GcmIntentService, named through its
     * class so a rename of the service is tracked by the compiler.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logDebug(3,
                "GarvilorGcmBroadcastReceiver", "Received GCM Broadcast");

        // Explicitly specify that GcmIntentService will handle the intent.
        startIntentService(context, intent,
                GcmIntentService.class.getName());
    }
}
