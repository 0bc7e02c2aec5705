/*
 * Forwards a tap on the conditions header to the adapter's ViewChangeListener as onViewChangeEnd,
 * passing the conditions row view and the tapped view; taps are ignored while no listener is set.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class ConditionsMenuClickListener implements View.OnClickListener {
    final ForecastListAdapter adapter;
    final ConditionsViewHolder holder;

    ConditionsMenuClickListener(ForecastListAdapter adapter, ConditionsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onViewChangeEnd(holder.view, view);
        }
    }
}
