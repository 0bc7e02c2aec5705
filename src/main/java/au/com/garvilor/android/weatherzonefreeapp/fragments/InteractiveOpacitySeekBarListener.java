/*
 * Seek-bar callbacks for the interactive radar. Progress from user drags is forwarded to the
 * fragment, and touching the bar calls setPaused with the current mPaused value.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.widget.SeekBar;

class InteractiveOpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final InteractiveRadarFragment owner;

    InteractiveOpacitySeekBarListener(InteractiveRadarFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code is ignored, so it does not loop back into setSeekProgress.
        if (fromUser) {
            owner.setSeekProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.setPaused(owner.mPaused);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
