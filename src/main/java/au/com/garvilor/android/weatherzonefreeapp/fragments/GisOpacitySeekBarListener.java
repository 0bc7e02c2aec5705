/*
 * Seek-bar callbacks for the map viewer. Progress from user drags is forwarded to the fragment,
 * and touching the bar calls pauseAnimation with the current paused flag.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.widget.SeekBar;

class GisOpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final GisViewerFragment owner;

    GisOpacitySeekBarListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made from code are skipped, so setting the bar programmatically does
        // not feed back into the fragment.
        if (fromUser) {
            owner.setSeekProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.pauseAnimation(owner.paused);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
