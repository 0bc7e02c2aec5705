/*
 * Fetches a list of synoptic chart images for the location passed in the fragment arguments, and
 * shows one image at a time with previous and next buttons. onAttach stores the host, onCreateView
 * reads the location and wires the buttons, and onViewCreated queues the JSON request through the
 * host. The response and error listeners write the package-private images field and call
 * refreshImage. The image listener hides progressBar when a chart finishes loading. onDetach
 * cancels queued requests by the same tag string that loadWeatherData sets.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Images;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GsonRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.views.ResizableImageView;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.Date;

/**
 * Shows synoptic chart images with previous/next navigation
 */
public class SynopticFragment extends BaseWeatherFragment {

	private static final String TAG = "GarvilorSynopticFragment";

    private TextView notesText;
    private TextView timestampText;
    private ResizableImageView synopticImage;

	ProgressBar progressBar;
    Images[] images;

	private FragmentHost callback;
    /**
     * Index into images of the chart on screen. It starts at 0 and only showPrevious and showNext
     * change it.
     */
    private int currentIndex = 0;
    private ImageButton nextButton;
    private ImageButton prevButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {

        // Inflate the layout
        View v =  inflater.inflate(R.layout.synoptic_layout, container, false);

        // Get arguments
        final Bundle args = getArguments();
        if (args != null) {
            try {
                // location is inherited, not declared here. On a bad cast it keeps its prior value
                // and the failure is only logged.
                location = (GarvilorLocation) args
                        .getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
            } catch (final ClassCastException e) {
                AppLog.logDebug(Log.DEBUG, TAG,
                        "Could not cast GarvilorLocation");
            }
            if (location != null) {
                AppLog.logDebug(Log.DEBUG, TAG, "Got GarvilorLocation: "
                        + location.getType() + ", " + location.getCode());
            }
        }

        // Get references to nodes
        synopticImage = (ResizableImageView) v.findViewById(R.id.synoptic_image);
        prevButton = (ImageButton) v.findViewById(R.id.synoptic_btn_prev);
        nextButton = (ImageButton) v.findViewById(R.id.synoptic_btn_next);
        timestampText = (TextView) v.findViewById(R.id.synoptic_timestamp);
        progressBar = (ProgressBar) v.findViewById(R.id.synoptic_progress);
        notesText = (TextView) v.findViewById(R.id.synoptic_notes);

        // The listeners only forward clicks. Bounds are checked in showPrevious and showNext.
        prevButton.setOnClickListener(new SynopticPrevListener(this));
        nextButton.setOnClickListener(new SynopticNextListener(this));

        return v;
	}

    final void showPrevious() {
        // At index 0 the call does nothing, so the index never goes negative.
        if (images != null && currentIndex > 0) {
            currentIndex--;
            loadImage(currentIndex);
        }
    }

    final void showNext() {
        // With three images the index can move 0, 1, 2 and then stops at 2.
        if (images != null && currentIndex < (images.length - 1)) {
            currentIndex++;
            loadImage(currentIndex);
        }
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // Loading here, after onAttach, means callback is usually already set when the request is
        // queued.
        loadWeatherData();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AppLog.logDebug(Log.DEBUG, TAG, "onDetach()");
        if (callback != null) {
            // The tag must match the one set in loadWeatherData, or in-flight requests would not
            // be cancelled.
            callback.cancelRequests("SynopticFragment");
        }
		callback = null;
	}

	@Override
	public void onResume() {
		super.onResume();
        reportScreen(getTitle());
		if (callback != null) {
			callback.setPosition(9);
		}
	}

    @Override
    public String getTitle() {
        return "Synoptic";
    }

	@Override
	public void onPause() {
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

    /**
     * No request is sent when location or callback is null. The URL is built from the location
     * type and code. Success goes to SynopticWeatherListener and failure to SynopticErrorListener,
     * and both end in refreshImage.
     */
    private void loadWeatherData() {
        if (location != null) {
            final GsonRequest<Weather> jsObjRequest = new GsonRequest<>(
                    GarvilorUrlBuilder.buildSynopticImagesUrl(getActivity(),
                            location.getType(), location.getCode()).toString(), Weather.class,
                    null, new SynopticWeatherListener(this),
                    new SynopticErrorListener(this));
            AppLog.logDebug(Log.DEBUG, TAG, "Json url: " + GarvilorUrlBuilder.buildSynopticImagesUrl(getActivity(), location.getType(), location.getCode()));
            jsObjRequest.setTag("SynopticFragment");
            if (callback != null) {
                callback.addRequest(jsObjRequest);
            }
        }
    }

    final void refreshImage() {
        loadImage(currentIndex);
    }

    /**
     * An index past the array skips the image but still updates the buttons. Notes are cleared
     * when empty so text from the previous chart does not linger. The progress bar shown here is
     * hidden by SynopticImageListener. synoptic_blank is the placeholder, and 600000 ms (ten
     * minutes) is the cache duration passed to UrlImageViewHelper.
     */
    private void loadImage(int index) {
        if (images != null) {
            if (images.length > index) {
                Images target = images[index];
                String url = target.getUrl();
                String notes = target.getText();
                if (!TextUtils.isEmpty(notes)) {
                    notesText.setText(notes);
                } else {
                    notesText.setText("");
                }
                if (!TextUtils.isEmpty(url)) {
                    progressBar.setVisibility(View.VISIBLE);
                    AppLog.logDebug(1, TAG,
                            "Switching to d" + index);
                    com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(synopticImage,
                            url, R.drawable.synoptic_blank, 600000L, new SynopticImageListener(this));
                    String time = GarvilorUtils.formatDateUtc(target.getValid_time(), "d MMM yyyy | HH:mm");
                    if (!TextUtils.isEmpty(time)) {
                        timestampText.setText(GarvilorUtils.capitalizeWords(time));
                    } else {
                        // No valid time: use today plus the image index in days
                        timestampText.setText(GarvilorUtils.capitalizeWords(GarvilorUtils.formatDateUtc(new Date(System.currentTimeMillis() + (86400000L * index)), "d MMM yyyy | HH:mm")));
                    }
                }
            }

            // With one image, or an empty array, both buttons end up disabled: at index 0, prev
            // fails index > 0, and next fails because 0 >= length - 1.
            if (index <= 0) {
                prevButton.setEnabled(false);
            } else {
                prevButton.setEnabled(true);
            }
            if (index >= (images.length - 1)) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    }

    @Override
    public String getSubtitle() {
        // getString needs an attached fragment, so a detached one returns null instead.
        return (!isDetached()) ? getString(R.string.menu_synoptic) : null;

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
        return "SynopticFragment";
    }

}
