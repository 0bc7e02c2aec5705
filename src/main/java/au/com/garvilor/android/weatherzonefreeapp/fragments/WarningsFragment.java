/*
 * Shows weather warnings for one location, passed in the fragment arguments together with an
 * optional warning id to open and a flag that forces a fresh fetch. onResume and swipe-to-refresh
 * call fetchWarnings, which queues a tagged Volley request through the host. The response listener
 * stores the result in the warnings field and calls populateWarnings to rebuild the card list, and
 * onDetach cancels the request by tag. Each card toggles through expandWarning and
 * collapseWarning, which switch the footer text, show or hide the details and send a tracking
 * event.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.icons.WeatherIcons;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Warning;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Warnings;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GsonRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.views.SlideAnimation;
import au.com.garvilor.android.weatherzoneplus.R;

public class WarningsFragment extends BaseWeatherFragment {

    /**
     * Set by a direct cast in onAttach, so a host that does not implement FragmentHost throws
     * ClassCastException there. It is cleared on detach, and every later use checks it for null.
     */
    private FragmentHost callbacks;

    /**
     * Last parsed warnings, written by the response and error listeners and read by
     * populateWarnings, where null means nothing is drawn or changed.
     */
    Warnings warnings;

    /**
     * Id of the warning to open when the list is built, read from the arguments and compared
     * ignoring case.
     */
    private String warningId;

    /**
     * When true, the warnings URL is built with cache busting and both cache limits of the request
     * drop to zero.
     */
    private boolean cacheBust = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.logDebug(Log.DEBUG, getLogTag(), "onActivityCreated()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.logDebug(Log.DEBUG, getLogTag(), "onDetach()");
        if (callbacks != null) {
            callbacks.cancelRequests("WarningsFragment");
        }
        callbacks = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logDebug(Log.DEBUG, getLogTag(), "onDestroy()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLog.logDebug(Log.DEBUG, getLogTag(), "onAttach()");
        callbacks = (FragmentHost) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        trackScreen(getTitle());
        if (callbacks != null) {
            callbacks.setPosition(2);
        }

        // Fetches on every resume as a non-silent update, so the updating indicator turns on when
        // a request is queued.
        fetchWarnings(false);
    }

    @Override
    public String getSubtitle() {
        if (!isDetached()) {
            return getString(R.string.menu_warnings);
        }
        return null;
    }

    @Override
    public String getTitle() {
        return "Warnings";
    }

    @Override
    public String getLogTag() {
        return "GarvilorWarningsFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logDebug(Log.DEBUG, getLogTag(), "onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read each time the view is created, so location, warningId and cacheBust
        // follow the current arguments before onResume fetches.
        Bundle arguments = getArguments();
        if (arguments != null) {
            try {
                // location is a field of the base fragment. A parcelable of the wrong type is only
                // logged and leaves location unchanged; if it stays null, fetchWarnings does
                // nothing.
                location = (GarvilorLocation) arguments.getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
            } catch (ClassCastException ex) {
                AppLog.logDebug(Log.DEBUG, getLogTag(), "Could not cast GarvilorLocation");
            }

            warningId = arguments.getString("au.com.garvilor.android.weatherzonelib.warning_id");
            // Defaults to false when the argument is missing.
            cacheBust = arguments.getBoolean("au.com.garvilor.android.weatherzonelib.cachebust", false);
            if (cacheBust) {
                AppLog.logDebug(1, getLogTag(), "Immediate warnings update requested");
            }
            if (location != null) {
                AppLog.logDebug(Log.DEBUG, getLogTag(), "Got GarvilorLocation: " + location.getLocationType() + ", " + location.getLocationCode());
            }
        }
        return inflater.inflate(R.layout.warnings_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(getRefreshViewId());
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color_primary,
                R.color.refresh_color_2,
                R.color.refresh_color_3);
        swipeRefreshLayout.measure(View.MeasureSpec.makeMeasureSpec(RelativeLayout.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(RelativeLayout.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY));
        // Swipe-to-refresh fetches silently, leaving the indicator to the swipe gesture.
        swipeRefreshLayout.setOnRefreshListener(new WarningsRefreshListener(this));
    }

    @Override
    protected int getLayoutId() {
        // An id inside the inflated layout, not a layout resource.
        return R.id.warnings_scrollview;
    }

    @Override
    protected int getRefreshViewId() {
        return R.id.warnings_swiperefresh;
    }

    @Override
    protected String getKeyPrefix() {
        return "WarningsFragment";
    }

    /**
     * Rebuilds the warnings container from the warnings field. It returns early when there is no
     * view, and does nothing when warnings is null. Otherwise it first shows the no-warnings
     * layout and then, when the array has entries and a location is set, replaces that layout with
     * one card per warning, in array order.
     */
    final void populateWarnings() {
        View v = getView();
        if (v == null) {
            return;
        }

        Activity activity = getActivity();
        LayoutInflater vi = LayoutInflater.from(activity);

        if (warnings != null) {
            LinearLayout container = (LinearLayout) v.findViewById(R.id.warnings_container);
            container.removeAllViews();
            // With a parent given, inflate attaches the no-warnings layout to the container and
            // returns the container itself, not the inflated child.
            LinearLayout warningView = (LinearLayout) vi.inflate(R.layout.no_warnings, container);
            Warning[] warningArray = warnings.getCurrent_warnings();

            // A null array keeps the no-warnings layout. An empty array keeps it too, because the
            // container is cleared only when there is at least one warning.
            if (warningArray != null) {
                if (warningArray.length > 0) {
                    container.removeAllViews();
                }

                // With no location, no cards are added; if the array had entries, the container
                // was already cleared above and ends up empty.
                if (location != null) {
                    for (Warning warning : warningArray) {
                        // Inflated without a parent, so the layout params set at the end of the
                        // loop are the ones used when the card is added.
                        warningView = (LinearLayout) vi.inflate(R.layout.warning, null);
                        if (warningView != null) {
                            TextView warningTitle = (TextView) warningView.findViewById(R.id.warning_title);
                            TextView warningSummary = (TextView) warningView.findViewById(R.id.warning_summary);
                            TextView warningContent = (TextView) warningView.findViewById(R.id.warning_content);
                            TextView warningIssueTime = (TextView) warningView.findViewById(R.id.warning_issue_time);
                            ImageView warningIcon = (ImageView) warningView.findViewById(R.id.warning_icon);
                            LinearLayout warningDetails = (LinearLayout) warningView.findViewById(R.id.warning_content_expanded);
                            String id = warning.getId();

                            // Missing or empty fields fall back to fixed English text, so each
                            // card always shows a title, summary and content.
                            if (warningTitle != null) {
                                String warningTitleString = warning.getDescription();
                                if (!TextUtils.isEmpty(warningTitleString)) {
                                    warningTitle.setText(warningTitleString);
                                } else {
                                    warningTitle.setText("Warning");
                                }
                            }

                            if (warningIcon != null) {
                                String weatherType = warning.getType();

                                if (!TextUtils.isEmpty(weatherType)) {
                                    // Types are matched upper-cased, so "wind" looks up "WIND" in
                                    // WeatherIcons.warningIcons. An unknown type, like an empty
                                    // one, gets the unknown-warning icon.
                                    Integer icon = WeatherIcons.warningIcons.get(weatherType.toUpperCase());

                                    if (icon == null) {
                                        icon = R.drawable.ic_warning_unknown;
                                    }
                                    warningIcon.setImageResource(icon);
                                } else {
                                    warningIcon.setImageResource(R.drawable.ic_warning_unknown);
                                }
                            }

                            if (warningSummary != null) {
                                String warningSummaryString = warning.getSummary();
                                if (!TextUtils.isEmpty(warningSummaryString)) {
                                    // The summary is parsed as HTML, while the full text below is
                                    // set as plain text.
                                    warningSummary.setText(Html.fromHtml(warningSummaryString));
                                } else {
                                    warningSummary.setText("There is a warning current");
                                }
                            }


                            if (warningContent != null) {
                                String warningContentString = warning.getFull_text();
                                if (!TextUtils.isEmpty(warningContentString)) {
                                    warningContent.setText(warningContentString);
                                } else {
                                    warningContent.setText("Unable to display warning details");
                                }
                            }

                            if (warningIssueTime != null) {
                                String warningIssueTimeString = "ISSUED";
                                // Formats the issued local time with the pattern "h:mm". An empty
                                // result leaves the label as "ISSUED"; otherwise it reads like
                                // "ISSUED AT 3:45".
                                String warningIssueTimeLocal = GarvilorUtils.formatDateUtc(warning.getIssued().getLocal_time(), "h:mm");
                                if (!TextUtils.isEmpty(warningIssueTimeLocal)) {
                                    warningIssueTimeString += " AT " + warningIssueTimeLocal;
                                }
                                warningIssueTime.setText(warningIssueTimeString);
                            }

                            // Open the warning that was asked for in the arguments
                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(warningId) && id.equalsIgnoreCase(warningId)) {
                                AppLog.logDebug(1, getLogTag(), "Expanding requested warning");
                                // Expanded without animation because the card is not on screen
                                // yet. This also sends a warnings_open event on each rebuild that
                                // contains the requested warning.
                                expandWarning(warningView, id, false);
                            }

                            // The listener keeps this card's details layout so it can check that
                            // layout's visibility on each tap.
                            warningView.setOnClickListener(new WarningClickListener(this, warningDetails, id));
                        }
                        LinearLayout.LayoutParams paramsWarns = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // 8dp converted to pixels for the current display, used as the top and
                        // bottom margin of each card.
                        int marginVertical = GarvilorUtils.dpToPx(getActivity(), 8.0F);
                        paramsWarns.setMargins(0, marginVertical, 0, marginVertical);
                        warningView.setLayoutParams(paramsWarns);
                        container.addView(warningView);
                    }
                }
            }
        }
    }

    /**
     * Switches the footer to the collapse text and shows the details, either with a SlideAnimation
     * from 0 to 1 or by making them visible at once. view must be a warning card, because the
     * details layout is used without a null check.
     */
    final void expandWarning(View view, String warningId, boolean animated) {
        TextView warningFooter = (TextView) view.findViewById(R.id.warning_footer_text);
        LinearLayout warningDetails = (LinearLayout) view.findViewById(R.id.warning_content_expanded);

        if (warningFooter != null) {
            warningFooter.setText(getString(R.string.warnings_footer_collapse));
        }

        if (animated) {
            Animation slideDown = new SlideAnimation(0.0F, 1.0F, warningDetails);
            warningDetails.startAnimation(slideDown);
        } else {
            warningDetails.setVisibility(View.VISIBLE);
        }

        // Sends a ui_action event labelled with the warning id, so tracking stops once the host is
        // gone.
        trackUiAction("warnings_open", warningId);
    }

    /**
     * Reverse of expandWarning: the footer shows the expand text, and the details either slide
     * from 1 to 0 or are set to GONE at once.
     */
    final void collapseWarning(View view, String warningId, boolean animated) {
        TextView warningFooter = (TextView) view.findViewById(R.id.warning_footer_text);
        LinearLayout warningDetails = (LinearLayout) view.findViewById(R.id.warning_content_expanded);

        if (warningFooter != null) {
            warningFooter.setText(getString(R.string.warnings_footer_expand));
        }

        if (animated) {
            Animation slideUp = new SlideAnimation(1.0F, 0.0F, warningDetails);
            warningDetails.startAnimation(slideUp);
        } else {
            warningDetails.setVisibility(View.GONE);
        }
        trackUiAction("warnings_close", warningId);
    }

    /**
     * Does nothing without a location. By default the request gets invalidateIfBeforeMinutes 60
     * and softTtlMinutes 360. cacheBust changes both to 0 and is also passed to the URL builder.
     */
    final void fetchWarnings(boolean isSilentUpdate) {
        if (location != null) {
            String warningsUrl = GarvilorUrlBuilder.buildWarningsUrl(getActivity(), location.getLocationType(), location.getLocationCode(), cacheBust).toString();
            int invalidateIfBeforeMinutes = 60;
            int softTtlMinutes = 360;

            // A requested immediate update bypasses any cached response
            if (cacheBust) {
                invalidateIfBeforeMinutes = 0;
                softTtlMinutes = 0;
            }

            GsonRequest<Weather> gsonRequest = new GsonRequest<Weather>(warningsUrl, Weather.class, invalidateIfBeforeMinutes, softTtlMinutes, null,
                    new WarningsResponseListener(this),
                    new WarningsErrorListener(this));
            // The URL is built a second time only for this debug message.
            AppLog.logDebug(Log.DEBUG, getLogTag(), "Json url: " + GarvilorUrlBuilder.buildWarningsUrl(getActivity(), location.getLocationType(), location.getLocationCode(), cacheBust));

            gsonRequest.setTag("WarningsFragment");
            // Without a host the request is never queued and the indicator stays off.
            if (callbacks != null) {
                callbacks.addRequest(gsonRequest);
                if (!isSilentUpdate) {
                    setUpdating(true);
                }
            }
        }
    }

    /**
     * Events are dropped when no host is attached.
     */
    private void trackUiAction(String action, String label) {
        if (callbacks != null) {
            callbacks.trackEvent("ui_action", action, label);
        }
    }

    private void trackScreen(String screenName) {
        if (callbacks != null) {
            callbacks.trackScreen(screenName);
        }
    }
}
