// Stand-in for CommonsWare's com.commonsware.cwac.locpoll.LocationPollerParameter (cwac-locpoll):
// writes and reads a poll's settings in the caller's Bundle, which the caller then puts as the
// extras of the Intent it broadcasts to LocationPoller.
package com.commonsware.cwac.locpoll;

import android.content.Intent;
import android.os.Bundle;

public class LocationPollerParameter {

    static final String KEY_INTENT_TO_BROADCAST = "com.commonsware.cwac.locpoll.EXTRA_INTENT";
    static final String KEY_PROVIDERS = "com.commonsware.cwac.locpoll.EXTRA_PROVIDERS";
    static final String KEY_TIMEOUT = "com.commonsware.cwac.locpoll.EXTRA_TIMEOUT";
    static final long DEFAULT_TIMEOUT = 120000L;

    private final Bundle bundle;

    public LocationPollerParameter(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    /** The Intent broadcast (with a LocationPollerResult in its extras) when the poll ends. */
    public void setIntentToBroadcastOnCompletion(Intent intent) {
        bundle.putParcelable(KEY_INTENT_TO_BROADCAST, intent);
    }

    public Intent getIntentToBroadcastOnCompletion() {
        return (Intent) bundle.getParcelable(KEY_INTENT_TO_BROADCAST);
    }

    /** The LocationManager providers to ask, e.g. "gps" and "network". */
    public void setProviders(String[] providers) {
        bundle.putStringArray(KEY_PROVIDERS, providers);
    }

    public String[] getProviders() {
        return bundle.getStringArray(KEY_PROVIDERS);
    }

    /** How long to wait for a fix, in milliseconds (default two minutes). */
    public void setTimeout(long timeout) {
        bundle.putLong(KEY_TIMEOUT, timeout);
    }

    public long getTimeout() {
        return bundle.getLong(KEY_TIMEOUT, DEFAULT_TIMEOUT);
    }
}
