package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

/**
 * Click handler that calls openUrl; it has no effect outside eclipse mode.
 */
class MoreInfoClickListener implements View.OnClickListener {

    final ForecastListAdapter fragment;

    MoreInfoClickListener(ForecastListAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openUrl();
    }
}
