package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

/**
 * Header click: reports onViewChangeEnd with the whole conditions view and the clicked view.
 * Ignored when no listener is set.
 */
class ConditionsMenuClickListener implements View.OnClickListener {
    final ForecastListAdapter fragment;
    final ConditionsViewHolder holder;

    ConditionsMenuClickListener(ForecastListAdapter fragment, ConditionsViewHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (fragment.listener != null) {
            fragment.listener.onViewChangeEnd(holder.view, view);
        }
    }
}
