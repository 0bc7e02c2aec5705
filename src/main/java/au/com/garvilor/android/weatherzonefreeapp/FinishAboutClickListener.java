/*
 * Click handler that finishes the about settings activity it holds, closing that screen and
 * returning to the previous one.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.view.View;

class FinishAboutClickListener implements View.OnClickListener {

    final AboutSettingsActivity activity;

    FinishAboutClickListener(AboutSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
