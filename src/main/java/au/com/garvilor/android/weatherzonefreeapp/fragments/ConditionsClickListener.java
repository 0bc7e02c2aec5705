package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

/**
 * Flipper click: reports onViewChangeStart with the whole conditions view and the clicked view.
 * Ignored when no listener is set.
 */
class ConditionsClickListener implements View.OnClickListener {
    final ForecastListAdapter fragment;
    final ConditionsViewHolder holder;

    ConditionsClickListener(ForecastListAdapter fragment, ConditionsViewHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (fragment.listener != null) {
            fragment.listener.onViewChangeStart(holder.view, view);
        }
    }
}
