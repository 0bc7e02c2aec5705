// Stand-in for Google Play services' com.google.android.gms.location.LocationClient (the fused
// location client of Play services 4.x/5.x), working over the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Emulates the fused location client over the platform LocationManager, unlike Google Play
 * services, which fuses several sources according to the request's priority. Here the priority is
 * ignored and the first provider present of network, GPS and passive is used. Fixes that arrive
 * sooner than the fastest interval after the last delivered one are dropped.
 */
public class LocationClient implements GooglePlayServicesClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, ProviderListener> listeners =
            new HashMap<LocationListener, ProviderListener>();
    private LocationManager locationManager;
    private boolean connecting;
    private boolean connected;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
                          OnConnectionFailedListener connectionFailedListener) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    /** Connects asynchronously: the callbacks run on the main thread after this returns. */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finishConnect();
            }
        });
    }

    private void finishConnect() {
        if (!connecting) {
            return; // disconnected before the connection completed
        }
        connecting = false;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            if (connectionFailedListener != null) {
                connectionFailedListener.onConnectionFailed(
                        new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
            }
            return;
        }
        connected = true;
        if (connectionCallbacks != null) {
            connectionCallbacks.onConnected(null);
        }
    }

    /** Stops every update this client asked for. onDisconnected is not called for this. */
    public void disconnect() {
        connecting = false;
        if (locationManager != null) {
            for (ProviderListener listener : listeners.values()) {
                locationManager.removeUpdates(listener);
            }
        }
        listeners.clear();
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The newest last-known fix of any provider, or null. */
    public Location getLastLocation() {
        checkConnected();
        Location newest = null;
        // Compares the last fixes of every platform provider by timestamp instead of asking a
        // fused provider.
        for (String provider : locationManager.getAllProviders()) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "No permission for provider " + provider);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Unknown provider " + provider);
            }
        }
        return newest;
    }

    /**
     * Asks the first provider the device has of network, GPS and passive (balanced power accuracy)
     * for updates at the request's interval; they reach the listener on the main thread, never
     * closer together than the fastest interval.
     */
    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        checkConnected();
        removeLocationUpdates(listener);
        String provider = provider();
        // A device without any of the three providers gets only a log line: the listener never
        // hears anything and the caller sees no error.
        if (provider == null) {
            Log.w(TAG, "No location provider");
            return;
        }
        ProviderListener bridge = new ProviderListener(listener, request.getFastestInterval());
        try {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, bridge,
                    Looper.getMainLooper());
            listeners.put(listener, bridge);
        } catch (SecurityException e) {
            Log.w(TAG, "No permission for provider " + provider);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Cannot use provider " + provider + ": " + e.getMessage());
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        ProviderListener bridge = listeners.remove(listener);
        if (bridge != null && locationManager != null) {
            locationManager.removeUpdates(bridge);
        }
    }

    private String provider() {
        List<String> available = locationManager.getAllProviders();
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER,
                LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            if (available.contains(provider)) {
                return provider;
            }
        }
        return null;
    }

    private void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
        }
    }

    /** Passes the platform's fixes on to the client's listener. */
    private static final class ProviderListener implements android.location.LocationListener {
        private final LocationListener listener;
        private final long fastestInterval;
        private long lastDelivered = -1L;

        ProviderListener(LocationListener listener, long fastestInterval) {
            this.listener = listener;
            this.fastestInterval = fastestInterval;
        }

        @Override
        public void onLocationChanged(Location location) {
            long now = android.os.SystemClock.elapsedRealtime();
            if (lastDelivered >= 0 && now - lastDelivered < fastestInterval) {
                return;
            }
            lastDelivered = now;
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
