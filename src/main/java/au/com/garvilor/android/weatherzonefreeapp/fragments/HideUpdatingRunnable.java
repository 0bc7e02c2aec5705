/*
 * Performs the delayed second half of BaseWeatherFragment.setUpdating(false): when its posted
 * delay ends, it stops the owner's swipe-refresh spinner.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
 * runnable to hide the refresh animation
 */
class HideUpdatingRunnable implements Runnable {
    final BaseWeatherFragment owner;

    HideUpdatingRunnable(BaseWeatherFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppLog.logDebug(Log.DEBUG, owner.getLogTag(), "hideUpdatingLabel run()");

        // The view is looked up again when the runnable runs, because the fragment's view may have
        // been destroyed during the delay, and then nothing happens.
        View root = owner.getView();
        if (root != null) {
            SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) root.findViewById(owner
                    .getRefreshViewId());

            if (swipeLayout != null) {
                AppLog.logDebug(Log.DEBUG, owner.getTag(), "Hiding refreshing view delayed");
                swipeLayout.setRefreshing(false);
            }
        }
    }

}
