package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
 * Base receiver that starts a named service of this package as a wakeful intent service.
 */
public abstract class BaseIntentReceiver extends WakefulBroadcastReceiver {

	/**
	 * Changes the passed intent in place by setting its component.
	 */
	public void startWakefulIntentService(Context context, Intent intent, String serviceClassName) {
		// The service class is looked up only in this app's own package.
		ComponentName comp = new ComponentName(context.getPackageName(), serviceClassName);
		AppLog.logDebug(Log.DEBUG, "GarvilorGcmBroadcastReceiver", "Starting wakeful intent service: " + comp.toString());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Reports success to the sender when the broadcast is ordered.
        setResultCode(Activity.RESULT_OK);
	}
    
}
