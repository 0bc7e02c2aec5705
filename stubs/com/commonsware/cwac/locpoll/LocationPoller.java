// Stand-in for CommonsWare's com.commonsware.cwac.locpoll.LocationPoller (cwac-locpoll): the
// receiver (declared in the manifest) that an app broadcasts to, with LocationPollerParameter
// extras, to get one location fix. It keeps the device awake and hands the poll to
// LocationPollerService, which broadcasts the result.
package com.commonsware.cwac.locpoll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

public class LocationPoller extends BroadcastReceiver {

    static final String TAG = "LocationPoller";

    private static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        LocationPollerParameter parameter = new LocationPollerParameter(intent.getExtras());
        if (parameter.getIntentToBroadcastOnCompletion() == null) {
            Log.w(TAG, "No completion intent; nothing to poll for");
            return;
        }
        acquireWakeLock(context);
        Intent service = new Intent(context, LocationPollerService.class);
        service.putExtras(intent);
        if (context.startService(service) == null) {
            Log.w(TAG, "LocationPollerService is not declared in the manifest");
            releaseWakeLock();
        }
    }

    /** Held from the broadcast until the service has no poll left (see releaseWakeLock). */
    static synchronized void acquireWakeLock(Context context) {
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getApplicationContext()
                        .getSystemService(Context.POWER_SERVICE);
                if (pm == null) {
                    return;
                }
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                wakeLock.setReferenceCounted(true);
            }
            wakeLock.acquire();
        } catch (SecurityException e) {
            Log.w(TAG, "No WAKE_LOCK permission; polling without a wake lock");
        }
    }

    static synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
