// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest: how often
// a LocationClient should deliver fixes.
package com.google.android.gms.location;

public final class LocationRequest {

    private long interval = 60000L;
    private long fastestInterval = 10000L;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * The app asks for balanced power accuracy (102), which is how the stand-in's client always
     * picks its provider.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        this.interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        this.fastestInterval = millis;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
