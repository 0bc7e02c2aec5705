/*
 * Click handler that toggles the interactive radar fragment's control panel on every click of the
 * view it is attached to.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class InteractiveClickListener implements View.OnClickListener {
    final InteractiveRadarFragment owner;

    InteractiveClickListener(InteractiveRadarFragment inInteractiveRadarFragment) {
        owner = inInteractiveRadarFragment;
    }

    @Override
    public void onClick(View v) {
        owner.toggleControlPanel();
    }
}
