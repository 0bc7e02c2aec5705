/*
 * Logs a "start_search" UI action each time the search field gains focus; losing focus is ignored.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {

    final LocationsActivityNew activity;

    SearchFocusChangeListener(LocationsActivityNew activity){
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        activity.logUiAction("start_search");
    }
}
