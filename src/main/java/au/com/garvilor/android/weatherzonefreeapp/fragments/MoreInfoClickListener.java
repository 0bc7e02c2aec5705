/*
 * Routes a tap on the tappable area to ForecastListAdapter.openUrl, which checks its own
 * conditions before opening anything.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class MoreInfoClickListener implements View.OnClickListener {

    final ForecastListAdapter adapter;

    MoreInfoClickListener(ForecastListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.openUrl();
    }
}
