/*
 * Click handler that finishes the notifications settings activity it holds, closing that screen
 * and returning to the previous one.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.view.View;

class FinishNotificationsClickListener implements View.OnClickListener {

    final NotificationsSettingsActivity activity;

    FinishNotificationsClickListener(NotificationsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }

}
