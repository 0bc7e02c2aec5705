/*
 * A MediaPlayer prepared callback that shows the video controls. It relies on loadVideo having set
 * the fragment's mediaController.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoViewerFragment fragment;

    VideoPreparedListener(VideoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        fragment.mediaController.show();
    }

}
