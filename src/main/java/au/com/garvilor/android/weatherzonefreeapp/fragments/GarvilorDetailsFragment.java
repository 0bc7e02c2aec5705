/*
 * Shows a location's observations and extended forecast in an expandable list. Its
 * ForecastListAdapter is rebuilt each time the view is created and is wired back to this fragment
 * through small listener classes. The host activity is held as a FragmentHost between onAttach and
 * onDetach; it queues network requests, shows messages and tracks events, and every call to it is
 * skipped while it is null. onResume reads the unit preferences, pushes them into the adapter and
 * starts a throttled load of two requests; a swipe refresh starts the same load. onGroupClick
 * expands group 2 and hides the adapter header, or collapses it, scrolling it into view first when
 * needed. Ad views held by the adapter are resumed, paused and destroyed along with the fragment.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import au.com.garvilor.android.weatherzonefreeapp.ForecastCallback;
import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GsonRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.views.AnimatedExpandableListView;
import au.com.garvilor.android.weatherzonefreeapp.views.ValueHolder;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.Date;

public class GarvilorDetailsFragment extends BaseWeatherFragment implements ForecastCallback {

    /**
     * Package-private so that EclipseScrollListener can collapse groups on it directly.
     */
    AnimatedExpandableListView listView;
    ForecastListAdapter adapter;

    /**
     * Bundle key under which onSaveInstanceState stores the eclipse tracker's value.
     */
    private static final String ECLIPSE_ABSOLUTE_POSITION = "ECLIPSE_ABSOLUTE_POSITION";

    /**
     * Defaults in effect until loadUnitPreferences reads the stored choices.
     */
    private Integer temperatureUnit = UnitConverter.TEMPERATURE_UNIT_C;
    private Integer windSpeedUnit = UnitConverter.SPEED_UNIT_KMH;

    private Integer rainfallUnit = UnitConverter.DISTANCE_UNIT_MM;
    private boolean isPending = false;
    /**
     * Set in onAttach and nulled in onDetach, so every use must check for null.
     */
    FragmentHost callbacks;
    /**
     * Set by scrollToGroup when it starts a smooth scroll, and cleared by EclipseScrollListener
     * once it has collapsed the group.
     */
    boolean scrollPending = false;
    /**
     * Milliseconds of the last accepted load; starting at 0 lets the first load pass the
     * five-second throttle.
     */
    private long lastLoadTime = 0;

    private ValueHolder eclipseTracker;

    /**
     * Pixel sizes of 100dp and 280dp, and their difference, computed in onCreateView for the
     * current screen density.
     */
    private int minHeight;
    private int maxHeight;
    private int heightRange;

    /**
     * Retained instance: fields such as lastLoadTime survive activity recreation, but onCreateView
     * still runs again and builds a fresh adapter.
     */
    public GarvilorDetailsFragment() {
        setRetainInstance(true);

    }

    /**
     * Reports a "ui_action" event in the "details" category; does nothing while detached.
     */
    public void trackAction(String action) {
        if (callbacks != null) {
            callbacks.trackEvent("ui_action", "details", action);
        }
    }

    private void showMessage(String message) {
        if (callbacks != null) {
            callbacks.showMessage(message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A location argument of the wrong type is only logged, and location keeps its previous
        // value. If that value is null, loadWeatherData returns without loading.
        Bundle args = getArguments();
        if (args != null) {
            try {
                location = (GarvilorLocation) args.getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
            } catch (ClassCastException ex) {
                AppLog.logWarning("GarvilorDetailsFragment", "Could not cast GarvilorLocation");
            }
        }
        setHasOptionsMenu(true);

        AppLog.logDebug(Log.DEBUG, "GarvilorDetailsFragment", "DetailsView created");

        // The new adapter needs attachListeners right away so that its callbacks reach this
        // fragment.
        adapter = new ForecastListAdapter(getActivity(), location);

        attachListeners();

        final Context context = inflater.getContext();

        minHeight = GarvilorUtils.dpToPx(context, 100);
        maxHeight = GarvilorUtils.dpToPx(context, 280);
        heightRange = maxHeight - minHeight;


        return inflater.inflate(R.layout.details_layout, container, false);
    }

    /**
     * Connects the adapter to this fragment: as its ForecastCallback, through an expand listener
     * that turns a refresh into a click on group 2, and through a conditions click handler.
     */
    private void attachListeners() {
        adapter.setCallback(this);
        adapter.setExpandListener(new DetailsGroupListener(this));
        adapter.setListener(new ConditionsClickHandler(this));
    }

    /**
     * Needs an attached activity. Unset preferences fall back to "c", "kmh" and "mm", which the
     * UnitConverter parse methods turn into unit constants.
     */
    private void loadUnitPreferences() {
        SharedPreferences sharedPrefs;

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(
                getActivity()
                        .getApplicationContext());

        if (sharedPrefs != null) {
            temperatureUnit = UnitConverter.parseTemperatureUnit(sharedPrefs.getString("UnitsTemperature", "c"));
            windSpeedUnit = UnitConverter.parseSpeedUnit(sharedPrefs.getString("UnitsWindSpeed", "kmh"));
            rainfallUnit = UnitConverter.parseDistanceUnit(sharedPrefs.getString("UnitsRainfall", "mm"));
        }

    }


    /**
     * Cancels in-flight requests tagged with this fragment's update key and clears updating, so
     * the next load after reattaching is not blocked.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (callbacks != null) {
            callbacks.cancelRequests(getUpdateKey());
            updating = false;
        }

        callbacks = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the activity does not implement FragmentHost.
        callbacks = (FragmentHost) activity;

        AppLog.logDebug(Log.DEBUG, "GarvilorDetailsFragment", "onAttach()");

    }


    @Override
    public void onResume() {

        super.onResume();

        // Ads are resumed on every resume, including a return from a link the adapter opened.
        com.google.android.gms.ads.AdView bannerAd = adapter.getHeaderView();
        com.google.android.gms.ads.AdView adView = adapter.getAdView();

        if(bannerAd != null) bannerAd.resume();
        if(adView != null) adView.resume();

        AppLog.logDebug(Log.DEBUG, "GarvilorDetailsFragment", "onResume()");

        // Coming back from a link the adapter opened only clears that flag; preferences, tab
        // selection and the reload are skipped.
        if (adapter != null && adapter.isUrlOpened()) {
            adapter.setUrlOpened(false);
        } else {

            loadUnitPreferences();

            AppLog.logDebug(Log.DEBUG, "GarvilorDetailsFragment", "Resuming DetailsFragment");

            showMessage(getTitle());

            if (callbacks != null) {
                // Marks tab index 1 as selected in the host.
                callbacks.selectTab(1);
            }

            if (adapter == null) {
                adapter = new ForecastListAdapter(getActivity(), location);
                attachListeners();
            }

            // Units are pushed on each full resume, so preference changes made elsewhere take
            // effect before new data arrives.
            adapter.setRainfallUnit(rainfallUnit);
            adapter.setTemperatureUnit(temperatureUnit);
            adapter.setWindUnit(windSpeedUnit);

            AppLog.logDebug(Log.DEBUG, "GarvilorDetailsFragment", "getData from onResume()");

            // Override false makes the load turn on the refresh indicator itself.
            loadWeatherData(false);
        }
    }

    @Override
    public String getTitle() {
        return "Details";
    }


    /**
     * Throttled load. A call less than 5000 ms after the last accepted one only clears the
     * indicator: last load at 10000 ms, call at 13000 gives 3000 < 5000, so nothing is sent, while
     * a call at 15000 goes ahead. lastLoadTime is stamped even when a load is already running,
     * which restarts the window. Both requests carry the update key, so onDetach can cancel them
     * together.
     */
    void loadWeatherData(boolean override) {

        if (location == null){
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastLoadTime < 5000) {
            // don't load rapidly
            setUpdating(false);

        } else {
            lastLoadTime = now;

            AppLog.logDebug(Log.DEBUG, "GarvilorDetailsFragment", "mIsRefreshing = " + updating);

            if (!updating) {

                GsonRequest<Weather>
                        conditionsRequest = new GsonRequest<Weather>(
                        GarvilorUrlBuilder.buildObservationsUrl(getActivity(),
                                location.getLocationType(), location.getLocationCode()).toString(),
                        Weather.class, 6, 60 * 2, null, new ObservationsResponseListener(this), new ConditionsErrorListener(this));

                GsonRequest<Weather>
                        forecastRequest = new GsonRequest<Weather>(
                        GarvilorUrlBuilder.buildExtendedForecastUrl(getActivity(),
                                location.getLocationType(), location.getLocationCode()).toString(),
                        Weather.class, 10, 60 * 12, null, new ForecastsResponseListener(this), new ForecastsErrorListener(this));

                conditionsRequest.setTag(getUpdateKey());
                forecastRequest.setTag(getUpdateKey());

                if (callbacks != null) {

                    // Set only when a host exists to take the requests; with no host, nothing is
                    // sent and updating stays false.
                    updating = true;

                    if (conditionsRequest != null) {
                        callbacks.addRequest(conditionsRequest);
                        AppLog.logDebug((Log.DEBUG), "GarvilorDetailsFragment", "Conditions URL: " + conditionsRequest.getUrl());
                    }
                    if (forecastRequest != null) {
                        callbacks.addRequest(forecastRequest);
                        AppLog.logDebug((Log.DEBUG), "GarvilorDetailsFragment", "Forecast URL: " + forecastRequest.getUrl());
                    }
                    if (!override) setUpdating(true);
                }
            }
        }
    }

    /**
     * When given null, looks the layout up in the current view; if there is no view yet, no
     * listener is set.
     */
    void setRefreshListener(SwipeRefreshLayout layout) {

        if (layout == null) {
            View v = getView();
            if (v != null) {
                layout = (SwipeRefreshLayout) getView().findViewById(getRefreshViewId());
            }
        }
        if (layout != null) {
            AppLog.logDebug((Log.DEBUG), "GarvilorDetailsFragment", "setOnRefreshListener()");

            layout.setOnRefreshListener(new DetailsRefreshListener(this));
        }
    }

    /**
     * If the group's flat position is valid but outside the visible children, it scrolls there
     * first and defers the collapse. Example: header at flat position 12, first visible position
     * 5, six children: 12 − 5 = 7 ≥ 6, so it scrolls. Otherwise, or if the position is invalid, it
     * collapses at once.
     */
    void scrollToGroup(final int group) {

        final int pos = listView.getFlatListPosition(AnimatedExpandableListView.getPackedPositionForGroup(group));

        if (pos != AbsListView.INVALID_POSITION) {
            final int relativePosition = pos - listView.getFirstVisiblePosition();
            if (relativePosition < 0 || relativePosition >= listView.getChildCount()) {
                // We might need to scroll the list

                listView.smoothScrollToPositionFromTop(pos, GarvilorUtils.dpToPx(getActivity(), 8));
                // Lets EclipseScrollListener collapse only once, on the first idle state after
                // this scroll.
                scrollPending = true;

                final ImageView spacer;

                View rootView = getView();
                if (rootView != null) {
                    spacer = (ImageView) rootView.findViewWithTag("TAG_ECLIPSE");
                } else {
                    spacer = null;
                }

                // collapse the group once scrolling has stopped
                listView.setOnScrollListener(new EclipseScrollListener(this, group, spacer));

            } else {

                // Header already on screen, so it collapses without scrolling.
                listView.collapseGroupAnimated(group);

                updateAdapterState(group);

            }
        } else {
            listView.collapseGroupAnimated(group);
            updateAdapterState(group);

        }


    }

    /**
     * Only group 2 hides the adapter header while expanded, so collapsing it shows the header
     * again.
     */
    void updateAdapterState(int group) {
        if (group == 2) {
            adapter.setHeaderHidden(false);
        }
    }

    void hideEclipseView(ImageView spacer) {
    }

    /**
     * Called once a forecast load has ended, successfully or not. A null time stands for now.
     */
    void setUpdated(Date time) {
        AppLog.logDebug(Log.DEBUG, "GarvilorDetailsFragment", "Updated at " + (time != null ? time : new Date()));
    }


    /**
     * Ignored unless the adapter reports it is clickable. Group 3 is treated as group 2, so both
     * toggle the same group. A collapsed group other than 2 stays collapsed, and an expanded group
     * is collapsed through scrollToGroup. Example: clicking group 3 while group 2 is collapsed
     * hides the header and expands group 2.
     */
    final void onGroupClick(int group) {

        if (adapter.isClickable()) {

            AppLog.logDebug((Log.DEBUG), "GarvilorDetailsFragment", "Clicked on group: " + group);

            if (group == 3) {
                group = 2;
            }

            if (!listView.isGroupExpanded(group)) {

                boolean collapse = false;

                if (group == 2) {

                    adapter.setHeaderHidden(true);

                    collapse = true;

                }

                if (collapse) listView.expandGroupAnimated(group);
            } else {

                scrollToGroup(group);

            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        AppLog.logDebug((Log.DEBUG), "GarvilorDetailsFragment", "onViewCreated()");

        // The layout is expected in the inflated view; its colours and refresh listener are set
        // before the list is wired.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view.findViewById(getRefreshViewId());

        layout.setColorSchemeResources(R.color.refresh_color_primary, R.color.refresh_color_2, R.color.refresh_color_3);
        setRefreshListener(layout);
        layout.measure(View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY));

        listView = (AnimatedExpandableListView) view.findViewById(R.id.details_listview);

        listView.setDividerHeight(0);

        // Uses the adapter built in onCreateView, which runs before this method.
        listView.setAdapter(adapter);

        // A null indicator removes the default expand arrow from the group rows.
        listView.setGroupIndicator(null);

        listView.setOnGroupClickListener(new GroupClickListener(this));

        listView.setOnChildClickListener(new ChildClickListener(this));

    }


    @Override
    public String getSubtitle() {
        // Returns an empty string when detached or when there is no activity to read the string
        // resource from.
        if (!isDetached()) {
            Activity a = getActivity();
            if (a != null) {
                return a.getString(R.string.menu_details);
            }
        }
        return "";
    }

    @Override
    public String getLogTag() {
        return "GarvilorDetailsFragment";
    }


    @Override
    protected int getLayoutId() {
        return R.id.details_listview;
    }

    @Override
    protected int getRefreshViewId() {
        return R.id.details_swiperefresh;
    }

    @Override
    protected String getKeyPrefix() {
        return "DetailsFragment";
    }

    /**
     * Destroys the adapter's ad views before the fragment is torn down, and drops the eclipse
     * tracker.
     */
    @Override
    public void onDestroy() {

        if(adapter != null) {
            com.google.android.gms.ads.AdView bannerAd = adapter.getHeaderView();
            com.google.android.gms.ads.AdView adView = adapter.getAdView();
            if(bannerAd != null) bannerAd.destroy();
            if(adView != null) adView.destroy();
        }

        eclipseTracker = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Ads are paused before super.onPause, in step with onResume, which resumes them after
        // super.onResume.
        if(adapter != null) {
            com.google.android.gms.ads.AdView bannerAd = adapter.getHeaderView();
            com.google.android.gms.ads.AdView adView = adapter.getAdView();
            if(bannerAd != null) bannerAd.pause();
            if(adView != null) adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        AppLog.logDebug(Log.DEBUG, "GarvilorDetailsFragment", "Saving instance state");


        // Written only when a tracker exists; otherwise the key is absent from the bundle.
        if (eclipseTracker != null) {
            outState.putInt(ECLIPSE_ABSOLUTE_POSITION, eclipseTracker.getValue());
        }


        super.onSaveInstanceState(outState);
    }

}
