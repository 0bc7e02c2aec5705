/*
 * Forwards a click on the hourly chart to the adapter's expandListener and does nothing while none
 * is set. It reads that field on each click, so a later setter call takes effect.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.View;

/**
 * A click listener that notifies the adapter's expand listener.
 */
class ExpandClickListener implements View.OnClickListener {

    final BaseForecastAdapter owner;

    ExpandClickListener(BaseForecastAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (null != owner.expandListener) {
            owner.expandListener.refresh();
        }
    }
}
