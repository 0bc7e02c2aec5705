/*
 * Toggles the map animation on each click: it starts the animation when paused and pauses it
 * otherwise. The chosen action is reported as play or pause under the radar category.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class GisPlayPauseClickListener implements View.OnClickListener {
    final GisViewerFragment owner;

    GisPlayPauseClickListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onClick(View v) {
        if (owner.paused) {
            owner.startAnimation();
            owner.trackUiAction("radar", "play");
        }
        else {
            owner.pauseAnimation(owner.paused);
            owner.trackUiAction("radar", "pause");
        }
    }
}
