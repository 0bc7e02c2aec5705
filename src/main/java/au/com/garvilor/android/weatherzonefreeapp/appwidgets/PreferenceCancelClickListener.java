/*
 * Cancel button handler: reports RESULT_CANCELED and closes the activity, without calling
 * applyMyLocation or sending an update broadcast.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.app.Activity;
import android.view.View;

class PreferenceCancelClickListener implements View.OnClickListener {
    final AbstractWidgetConfigActivity activity;


    PreferenceCancelClickListener(AbstractWidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);

        activity.finish();
    }
}
