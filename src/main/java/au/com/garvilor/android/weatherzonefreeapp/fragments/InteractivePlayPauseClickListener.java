/*
 * Click handler for the interactive radar's play/pause control. It starts the animation when
 * mPaused is true and otherwise calls setPaused, so each click takes the branch matching the
 * current flag.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class InteractivePlayPauseClickListener implements View.OnClickListener {
    final InteractiveRadarFragment owner;

    InteractivePlayPauseClickListener(InteractiveRadarFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onClick(View v) {
        if (owner.mPaused) {
            owner.startAnimation();
        }
        else {
            // owner.mPaused is false in this branch, so setPaused receives false.
            owner.setPaused(owner.mPaused);
        }
    }
}
