/*
 * Swipe-to-refresh callback that fetches warnings silently, so fetchWarnings does not set the
 * updating indicator itself.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

class WarningsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final WarningsFragment warnings;

    WarningsRefreshListener(WarningsFragment warnings) {
        this.warnings = warnings;
    }

    @Override
    public void onRefresh() {
        warnings.fetchWarnings(true);
    }
}
