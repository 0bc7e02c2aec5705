/*
 * Forwards a tap on the conditions flipper to the adapter's ViewChangeListener as
 * onViewChangeStart, passing the whole conditions row view and the tapped view; taps are ignored
 * while no listener is set.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class ConditionsClickListener implements View.OnClickListener {
    final ForecastListAdapter adapter;
    final ConditionsViewHolder holder;

    ConditionsClickListener(ForecastListAdapter adapter, ConditionsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onViewChangeStart(holder.view, view);
        }
    }
}
