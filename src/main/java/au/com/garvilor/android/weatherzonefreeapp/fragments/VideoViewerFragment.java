/*
 * Plays one fixed video stream in a VideoView with a MediaController. loadVideo runs inside
 * onCreateView, so playback is requested as soon as the view is built. onPause pauses the video,
 * and VideoPreparedListener shows the controls once the player is ready. The host stored in
 * onAttach is used only for screen tracking and setting the position on resume, and is cleared on
 * detach.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

/**
 * Plays the weather video
 */
public class VideoViewerFragment extends BaseWeatherFragment {

	private static final String TAG = "GarvilorVideoViewerFragment";
    private VideoView videoView;

    private FragmentHost callback;
    /**
     * Package-private so VideoPreparedListener can show it. It is created once and reused across
     * view recreations.
     */
    MediaController mediaController;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {

        // Inflate the layout
        View v =  inflater.inflate(R.layout.video_player, container, false);

        // Get references to nodes
        videoView = (VideoView) v.findViewById(R.id.video_view);

        // This runs before the view is returned, so videoView must already be looked up.
        loadVideo();

        return v;
	}

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AppLog.logDebug(Log.DEBUG, TAG, "onDetach()");
		callback = null;
	}

	@Override
	public void onResume() {
		super.onResume();
        reportScreen(getTitle());
		if (callback != null) {
			callback.setPosition(11);
		}
	}

    @Override
    public String getTitle() {
        return "Video";
    }

	@Override
	public void onPause() {
        // Pausing before super.onPause stops playback while the fragment leaves the foreground.
        videoView.pause();
		super.onPause();
	}

    private void reportScreen(String screenName) {
        if (callback != null) {
            callback.trackScreen(screenName);
        }
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		AppLog.logDebug(Log.DEBUG, TAG, "onAttach()");
		callback = (FragmentHost) activity;
	}

    private void loadVideo() {
        AppLog.logDebug(1, TAG,
                "Loading video");
        videoView.setVideoURI(Uri.parse("http://video.example/videos/vod/country_video.mp4"));
        // An existing controller is kept. It is re-pointed at the current videoView below, so it
        // follows a newly created view.
        if (mediaController == null && getActivity() != null) {
            mediaController = new MediaController(getActivity());
        }
        mediaController.setMediaPlayer(videoView);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.start();
        // The controls appear only after the player reports prepared, through this listener.
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
    }

    @Override
    public String getSubtitle() {
        // getString needs an attached fragment, so null is returned once detached.
        if (!isDetached()) {
            return getString(R.string.menu_video);
        } else {
            return null;
        }
    }

    @Override
	public String getLogTag() {
		return TAG;
	}

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected int getRefreshViewId() {
        return 0;
    }

    @Override
    protected String getKeyPrefix() {
        return null;
    }

}
