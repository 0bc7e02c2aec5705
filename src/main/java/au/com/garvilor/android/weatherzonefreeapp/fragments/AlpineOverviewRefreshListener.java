/*
 * Swipe-to-refresh callback that reloads the alpine overview as a silent update, so loadData does
 * not set the updating indicator.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

class AlpineOverviewRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AlpineOverviewFragment alpineOverview;

    AlpineOverviewRefreshListener(AlpineOverviewFragment alpineOverview) {
        this.alpineOverview = alpineOverview;
    }

    @Override
    public void onRefresh() {
        alpineOverview.loadData(true);
    }
}
