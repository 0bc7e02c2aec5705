/*
 * Click listener whose onClick does nothing, so a view given it takes clicks without any action.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.view.View;

class NoOpClickListener implements View.OnClickListener{

    final LocationsActivityNew activity;

    NoOpClickListener(LocationsActivityNew activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Intentional noop
    }
}
