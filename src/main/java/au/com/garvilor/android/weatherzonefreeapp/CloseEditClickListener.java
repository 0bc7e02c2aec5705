/*
 * Click handler that closes the locations edit screen by finishing the activity it was given, with
 * no other work.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.view.View;

class CloseEditClickListener implements View.OnClickListener {

    final LocationsEditActivity activity;

    CloseEditClickListener(LocationsEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }

}
