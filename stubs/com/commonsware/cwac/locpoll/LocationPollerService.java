// Stand-in for CommonsWare's com.commonsware.cwac.locpoll.LocationPollerService (cwac-locpoll):
// the service (declared in the manifest) that runs the polls LocationPoller receives. Each poll
// asks the requested enabled providers for updates, takes the first fix or gives up at the
// timeout, and broadcasts a copy of the completion Intent with a LocationPollerResult in its
// extras (the fix, the last-known fix and an error text).
package com.commonsware.cwac.locpoll;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationPollerService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Poll> polls = new HashSet<Poll>();
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        LocationPollerParameter parameter =
                new LocationPollerParameter(intent != null ? intent.getExtras() : null);
        Intent completion = parameter.getIntentToBroadcastOnCompletion();
        if (completion == null) {
            Log.w(LocationPoller.TAG, "Poll without a completion intent ignored");
            LocationPoller.releaseWakeLock();
            stopIfIdle();
            return START_NOT_STICKY;
        }
        Poll poll = new Poll(completion);
        polls.add(poll);
        poll.start(parameter.getProviders(), parameter.getTimeout());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (Poll poll : new ArrayList<Poll>(polls)) {
            poll.finish(null, "Location poll stopped");
        }
        super.onDestroy();
    }

    private void stopIfIdle() {
        if (polls.isEmpty()) {
            stopSelf(lastStartId);
        }
    }

    /** One request for a fix: listens on each provider until a fix arrives or time runs out. */
    private final class Poll implements LocationListener, Runnable {
        private final Intent completion;
        private LocationManager manager;
        private Location lastKnown;
        private boolean finished;

        Poll(Intent completion) {
            this.completion = completion;
        }

        void start(String[] providers, long timeout) {
            manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                finish(null, "Location service unavailable");
                return;
            }
            if (providers == null || providers.length == 0) {
                providers = new String[]{LocationManager.GPS_PROVIDER,
                        LocationManager.NETWORK_PROVIDER};
            }
            List<String> listening = new ArrayList<String>();
            List<String> known = manager.getAllProviders();
            for (String provider : providers) {
                if (!known.contains(provider)) {
                    continue;
                }
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null
                            && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                        lastKnown = location;
                    }
                    if (manager.isProviderEnabled(provider)) {
                        manager.requestLocationUpdates(provider, 0L, 0f, this,
                                Looper.getMainLooper());
                        listening.add(provider);
                    }
                } catch (SecurityException e) {
                    Log.w(LocationPoller.TAG, "No permission for provider " + provider);
                } catch (IllegalArgumentException e) {
                    Log.w(LocationPoller.TAG, "Cannot use provider " + provider);
                }
            }
            if (listening.isEmpty()) {
                finish(null, "No enabled location provider");
                return;
            }
            handler.postDelayed(this, timeout);
        }

        /** The timeout. */
        @Override
        public void run() {
            finish(null, "Timeout waiting for a location fix");
        }

        @Override
        public void onLocationChanged(Location location) {
            finish(location, null);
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

        void finish(Location location, String error) {
            if (finished) {
                return;
            }
            finished = true;
            handler.removeCallbacks(this);
            if (manager != null) {
                manager.removeUpdates(this);
            }
            Intent result = new Intent(completion);
            LocationPollerResult extras = new LocationPollerResult(new Bundle());
            extras.setLocation(location);
            extras.setLastKnownLocation(lastKnown);
            extras.setError(error);
            result.putExtras(extras.getBundle());
            sendBroadcast(result);
            polls.remove(this);
            LocationPoller.releaseWakeLock();
            stopIfIdle();
        }
    }
}
