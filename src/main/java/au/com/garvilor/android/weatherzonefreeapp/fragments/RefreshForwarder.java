/*
 * Relays each swipe-to-refresh gesture to the held ObsHistoryFragment by calling its fetchAlmanac
 * with true.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshForwarder implements SwipeRefreshLayout.OnRefreshListener {
    final ObsHistoryFragment target;

    RefreshForwarder(ObsHistoryFragment aTarget) {
        target = aTarget;
    }

    @Override
    public void onRefresh() {
        target.fetchAlmanac(true);
    }
}
