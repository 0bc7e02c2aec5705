package au.com.garvilor.android.weatherzonefreeapp;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs a search shortly after the user stops typing in the search box. Each change restarts the
 * delay, so a burst of key presses gives one search (LocationSearchRunnable skips short text).
 */
class SearchTextWatcher implements TextWatcher {

    final LocationsActivityNew activity;

    SearchTextWatcher(LocationsActivityNew activity){
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.scheduleLocationRefresh();
    }
}
