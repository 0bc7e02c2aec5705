/*
 * Receives the historical-update-complete broadcast and clears the owning ObsHistoryFragment's
 * updating state when the broadcast is about the fragment's own location. Broadcasts with any
 * other action are ignored.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class AlmanacUpdateCompleteReceiver extends BroadcastReceiver {

        /**
         * This fragment is checked and updated on each broadcast. Its location must be non-null
         * when a matching action arrives, because its code and type are read.
         */
        final ObsHistoryFragment owner;

        AlmanacUpdateCompleteReceiver(ObsHistoryFragment inOwner) {
            super();
            owner = inOwner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacFragment", "mUpdateCompleteReceiver: onReceive()");
            String action = intent.getAction();
            if ("au.com.garvilor.android.weatherzoneplus.action.update_historical_complete".equals(action)) {
                AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacFragment", "mUpdateCompleteReceiver: Received update complete action");
                GarvilorLocation extraLocation = (GarvilorLocation) intent.getParcelableExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
                // A match needs both code and type to be equal. A missing location extra, or a
                // differing code or type, leaves the updating state unchanged.
                if (extraLocation != null && extraLocation.getCode().equals(owner.location.getCode())
                        && extraLocation.getType().equals(owner.location.getType())) {
                    AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacFragment", "mUpdateCompleteReceiver: setting updating data to false");
                    owner.setUpdating(false);
                }
            }
        }
    }
