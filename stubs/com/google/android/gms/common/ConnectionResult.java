// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the outcome
// of connecting a client (here only the location client over the platform LocationManager).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    /** The service behind the client is missing (no LocationManager). */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return errorCode != SUCCESS && resolution != null;
    }

    /** Starts the resolution, whose result comes back to the activity under requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null,
                    0, 0, 0);
        }
    }
}
