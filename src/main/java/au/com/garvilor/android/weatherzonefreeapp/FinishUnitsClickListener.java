/*
 * Click handler that finishes the units settings activity it holds, closing that screen and
 * returning to the previous one.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.view.View;

class FinishUnitsClickListener implements View.OnClickListener {

    final UnitsSettingsActivity activity;

    FinishUnitsClickListener(UnitsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
