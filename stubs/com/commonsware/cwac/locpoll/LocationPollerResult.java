// Stand-in for CommonsWare's com.commonsware.cwac.locpoll.LocationPollerResult (cwac-locpoll):
// reads the outcome of a poll from the extras of the completion broadcast.
package com.commonsware.cwac.locpoll;

import android.location.Location;
import android.os.Bundle;

public class LocationPollerResult {

    static final String KEY_LOCATION = "com.commonsware.cwac.locpoll.EXTRA_LOCATION";
    static final String KEY_LAST_KNOWN_LOCATION = "com.commonsware.cwac.locpoll.EXTRA_LASTKNOWN";
    static final String KEY_ERROR = "com.commonsware.cwac.locpoll.EXTRA_ERROR";

    private final Bundle bundle;

    public LocationPollerResult(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    /** Why no fix was received, or null. */
    public String getError() {
        return bundle.getString(KEY_ERROR);
    }

    /**
     * The fix the poll received, else the newest last-known fix of the polled providers when the
     * poll began, else null.
     */
    public Location getBestAvailableLocation() {
        Location location = (Location) bundle.getParcelable(KEY_LOCATION);
        return location != null ? location : (Location) bundle.getParcelable(KEY_LAST_KNOWN_LOCATION);
    }

    void setLocation(Location location) {
        bundle.putParcelable(KEY_LOCATION, location);
    }

    void setLastKnownLocation(Location location) {
        bundle.putParcelable(KEY_LAST_KNOWN_LOCATION, location);
    }

    void setError(String error) {
        bundle.putString(KEY_ERROR, error);
    }

    Bundle getBundle() {
        return bundle;
    }
}
