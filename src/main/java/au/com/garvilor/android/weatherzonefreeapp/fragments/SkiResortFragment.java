/*
 * Shows a ski resort's snow forecast in an animated expandable list, fetching it for the location
 * passed in the fragment arguments and handing the parsed weather details to the adapter. onAttach
 * keeps the host activity as the tracker through which requests are queued, cancelled and screens
 * reported, and onResume applies unit preferences before starting a throttled fetch. While a
 * request is in flight the updating flag blocks further requests. Until a response, an error or a
 * throttled call installs the listener that calls fetchData(true), a swipe only logs. Clicks on
 * groups 2, 3 and 5 (6 counts as 5) keep the adapter's expanded flags in step with the list's own
 * expansion state.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Location;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.SnowForecastContainer;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GsonRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.views.AnimatedExpandableListView;
import au.com.garvilor.android.weatherzonefreeapp.views.Refreshable;
import au.com.garvilor.android.weatherzoneplus.R;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class SkiResortFragment extends BaseWeatherFragment {

    /**
     * Built in onCreateView and rebuilt in onResume if null; the list, the click handlers and the
     * network callbacks all write into this one instance.
     */
    SkiResortAdapter adapter;
    AnimatedExpandableListView listView;
    /**
     * Milliseconds of the last fetchData call that passed the throttle; starting at 0 lets the
     * first call through.
     */
    private long lastRequestTime = 0;
    /**
     * The host activity when it implements FragmentHost, else null; with no tracker, fetchData
     * builds a request but never queues it.
     */
    FragmentHost tracker;


    public SkiResortFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        Bundle bundle = getArguments();

        if(bundle != null) {
            try {
                // A ClassCastException here is only logged and leaves secondaryLocation as it was.
                secondaryLocation = bundle.getParcelable("au.com.garvilor.android.weatherzonelib.KEY_SKI_LOCATION");
            } catch (ClassCastException cce) {
                AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "Could not cast GarvilorLocation");
            }
            if(secondaryLocation != null)
                AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "Got Ski Location: " + secondaryLocation.getLatitude() +  ", " + secondaryLocation.getLongitude());
        }
        AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "creating new SkiResortAdapter");
        adapter = new SkiResortAdapter(getActivity(), secondaryLocation);
        // The adapter's expand callback goes through the same path as a click on group 5, so it
        // toggles that group and its flag together.
        adapter.setExpandListener(new Refreshable() {
            @Override
            public void refresh() {
                onGroupClicked(5);
            }
        });

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.ski_resort_layout, container, false);
    }

    /**
     * Placeholder listener set from onResume. A swipe only logs until a fetch finishes or is
     * skipped as too soon, when attachRefreshListener(null) installs one that calls fetchData(true).
     */
    private void attachRefreshListener () {
        View view = getView();

        if( view != null) {
            SwipeRefreshLayout swipeRefreshLayout =
                    (SwipeRefreshLayout) view.findViewById(getRefreshViewId());
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "No refresh listener current");
                }
            });
        }
    }

    /**
     * Installs the live listener; with a null argument the layout is looked up from the fragment's
     * view, and if neither is available nothing changes.
     */
    private void attachRefreshListener (SwipeRefreshLayout swipeRefreshLayout){
        if(swipeRefreshLayout == null && getView() != null)
            swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(getRefreshViewId());

        if(swipeRefreshLayout != null) {
            AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "setOnRefreshListener()");
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "onRefresh()");
                            fetchData(true);
                        }
                    }
            );
        }//end if
    }//end attachRefreshListener()

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUseBitmapScaling(true);

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(getRefreshViewId());
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color_primary, R.color.refresh_color_2, R.color.refresh_color_3);
        // The layout is measured here, before the list is wired up below.
        swipeRefreshLayout.measure(View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY));

        listView = (AnimatedExpandableListView) view.findViewById(R.id.ski_resort_listview);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);

        listView.setOnGroupClickListener(
                new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                        onGroupClicked(groupPosition);

                        // Returning true stops the list's default expand handling, so only
                        // onGroupClicked changes expansion and the adapter flags.
                        return true;
                    }
                }
        );

        // Returns true as well, so child clicks never reach default handling; children of groups
        // other than 2, 3 and 5 do nothing.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Clicking a child of an expandable group collapses that group.
                if (groupPosition == 2) {
                    expandGroupWhenVisible(2);
                }
                if (groupPosition == 3) {
                    expandGroupWhenVisible(3);
                }
                if (groupPosition == 5) {
                    expandGroupWhenVisible(5);
                }
                return true;
            }
        });
    }

    /**
     * Collapses the group and clears its adapter flag, first scrolling it into view when its
     * header is off screen.
     */
    private void expandGroupWhenVisible(int groupIndex) {
        // The group is turned into a flat list index, which counts the rows of expanded groups
        // above it.
        int flatPosition = listView.getFlatListPosition(AnimatedExpandableListView.getPackedPositionForGroup(groupIndex));

        // A result of -1 means the group has no flat position, so control falls through to the
        // immediate collapse.
        if (flatPosition != -1) {
            int firstVisible = listView.getFirstVisiblePosition();
            int viewPosition = flatPosition - firstVisible;

            // Example: flat position 12 with first visible 4 gives view position 8; with 6 child
            // views on screen, 8 >= 6 counts as off screen, so the list scrolls to it with an 8dp
            // top offset.
            if (viewPosition < 0 || viewPosition >= listView.getChildCount()) {
                // Group is off screen: scroll to it first, collapse once scrolling stops
                listView.smoothScrollToPositionFromTop(
                        flatPosition, GarvilorUtils.dpToPx(getActivity(), 8.0f));
                // Set before the listener exists so only the first idle state after this scroll
                // collapses the group.
                scrollPending = true;

                // This replaces any scroll listener already on the list until the listener clears
                // itself on idle.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollPending) {
                            scrollPending = false;
                            listView.collapseGroupAnimated(groupIndex);
                            resetGroupState(groupIndex);
                            view.setOnScrollListener(null);
                        }
                    }
                    @Override public void onScroll(AbsListView view, int f, int v, int t) {}
                });
                return;
            }
        }

        // Group is visible, collapse immediately
        listView.collapseGroupAnimated(groupIndex);
        resetGroupState(groupIndex);
    }

    /**
     * Clears the flag matching the group index; other indexes are ignored.
     */
    private void resetGroupState(int converted) {
        if (converted == 2) {
            adapter.setLiftsExpanded(false);
        } else if (converted == 3) {
            adapter.setRoadsExpanded(false);
        } else if (converted == 5) {
            adapter.setExpanded(false);
        }
    }

    /**
     * Shared by expandGroupWhenVisible and the scroll listener it installs; true only while a
     * scroll-then-collapse is waiting.
     */
    boolean scrollPending = false;

    /**
     * Toggles a group: an expanded group is collapsed through expandGroupWhenVisible, a collapsed
     * one gets its adapter flag set before the animated expand.
     */
    final void onGroupClicked(int groupPosition) {
        AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "Clicked on group: " + groupPosition);

        int converted = groupPosition;
        // Example: a click on group 6 while group 5 is collapsed sets adapter.setExpanded(true)
        // and animates group 5 open.
        if(converted == 6)
            converted = 5;

        boolean rebind = false;

        if (listView.isGroupExpanded(converted)) {
            expandGroupWhenVisible(converted);
        } else {
            if (converted == 2) {
                adapter.setLiftsExpanded(true);
                rebind = true;
            } else if (converted == 3) {
                adapter.setRoadsExpanded(true);
                rebind = true;
            } else if (converted == 5) {
                adapter.setExpanded(true);
                rebind = true;
            }
            // Any other group sets no flag, so it stays collapsed; with the click consumed, it
            // never opens.
            if (rebind) {
                listView.expandGroupAnimated(converted);
            }
        }
    }

    @Override
    public void onDetach() {
        AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "onDetach()");
        // Cancels requests queued under the same tag that fetchData gives them.
        if(tracker != null)
            tracker.cancelRequests(getKeyPrefix());
        // Cleared so that after a later attach, fetchData is not blocked by a request that was
        // cancelled.
        updating = false;
        tracker = null;



        super.onDetach();  /* Must be last */
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        /* get tracker */
        try {
            // A failed cast leaves tracker null, which silences tracking and stops requests from
            // being queued.
            tracker = (FragmentHost) activity;
        } catch (ClassCastException e) {
            AppLog.logWarning("GarvilorSkiResortFragment", "Could not attach tracker");
        }

    }
    @Override
    public void onResume() {
        super.onResume();


        trackScreen(getTitle());

        if(tracker != null)
            tracker.setPosition(10);

        if(adapter == null)
            adapter = new SkiResortAdapter(getActivity(), secondaryLocation);

        // Runs on every resume, so unit changes made elsewhere apply on return.
        applyUnitPreferences();

        AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "onResume()");

        // Starts with the logging listener; the live one is installed only when this fetch is
        // throttled or its response or error arrives.
        attachRefreshListener();

        // Passing false makes fetchData show the updating state itself, as no swipe started the
        // indicator.
        fetchData(false);
    }


    @Override
    public String getTitle() {
        return "SkiResort";
    }

    @Override
    public String getLogTag() {
        return "GarvilorSkiResortFragment";
    }

    @Override
    public String getSubtitle() {
        // Once detached, null is returned without reading string resources.
        if(isDetached())
            return null;
        else
            return getString(R.string.ski_resort);
    }

    @Override
    protected int getLayoutId() {
        return R.id.ski_resort_listview;
    }

    @Override
    protected int getRefreshViewId() {
        return R.id.ski_resort_swiperefresh;
    }

    @Override
    protected String getKeyPrefix() {
        // The prefix is used both as the request tag and for cancellation; with a location it gets
        // the latitude and longitude appended, each after an underscore, otherwise it is the bare
        // name.
        return "SkiResortFragment" + (secondaryLocation != null ? "_" + secondaryLocation.getLatitude() + "_" + secondaryLocation.getLongitude() : "");
    }

    private void trackScreen(String screenName){
        if(tracker != null){
            tracker.trackScreen(screenName);
        }
    }

    private void fetchData(final boolean fromSwipe) {
        AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "getData()");

        long time = System.currentTimeMillis();
        final long MINIMUM_REQUEST_INTERVAL = 5000;
        /* Don't flood requests */
        if ((time - lastRequestTime) < MINIMUM_REQUEST_INTERVAL) {
            // Only when nothing is in flight does a throttled call clear the updating state and
            // install the live listener; a running request will do both when it finishes.
            if (!updating) {
                setUpdating(false);
                attachRefreshListener(null);
            }
            return; /* Don't request, too soon */
        }
        // Stored even when the request below is skipped because one is already running, so that
        // call also restarts the 5-second window.
        lastRequestTime = time;

        // Only request if we are not already refreshing

        if (!updating) {
            AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "!mIsRefreshing");

            // secondaryLocation must be non-null here, since its coordinates are read directly to
            // build the URL.
            GsonRequest request = new GsonRequest<Weather>(
                    GarvilorUrlBuilder.buildSnowForecastUrl(
                            getActivity(),
                            secondaryLocation.getLatitude(),
                            secondaryLocation.getLongitude()).toString(),
                    Weather.class,
                    null,

                    new Listener<Weather>() {
                        @Override
                        public void onResponse(Weather response) {
                            // Cleared first so a refresh triggered during the adapter updates
                            // below is not blocked.
                            updating = false;
                            AppLog.logDebug(1, "GarvilorSkiResortFragment", "Successful response for ski resort");


                            WeatherDetails weatherDetails = response.getWeatherDetails();
                            if(weatherDetails != null) {

                                adapter.setPartDayForecasts(weatherDetails.getPart_day_forecasts());

                                adapter.setDistrictForecasts(weatherDetails.getDistrict_forecasts());

                                adapter.setLocalForecasts(weatherDetails.getLocal_forecasts());

                                adapter.setSnowReport(weatherDetails.getSnowReport());

                                adapter.setConditions(weatherDetails.getPrimaryConditions());

                                SnowForecastContainer snowForecastContainer = weatherDetails.getSnow();
                                // Without a snow container the adapter's location is set to null
                                // rather than left from a previous response.
                                if(snowForecastContainer != null)
                                    adapter.setLocation(snowForecastContainer.getRelatedLocation());
                                else
                                    adapter.setLocation((Location)null);

                                if (tracker != null) {
                                    tracker.showDetails(weatherDetails);
                                }

                            }

                            // Runs even when weatherDetails is null, so the list redraws from
                            // whatever the adapter holds.
                            adapter.notifyDataSetChanged();

                            setUpdating(false);
                            // Only now does a swipe start a new fetch.
                            attachRefreshListener(null);
                        }
                    },

                    new ErrorListener(){

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors reset the same state as a success, so a swipe can retry.
                            updating = false;
                            AppLog.logError("GarvilorSkiResortFragment", "Error fetching ski resort: " + error.getMessage(), null);
                            setUpdating(false);
                            attachRefreshListener(null);
                        }

                    });

            // Tagged so onDetach can cancel it by the same prefix.
            request.setTag(getKeyPrefix());
            if (tracker != null) {
                AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "mTracker != null");
                // Set only once the request is actually queued, which keeps fetchData from
                // blocking forever when tracker is null.
                updating = true;
                tracker.addRequest(request);
                AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", "Adding request");
                AppLog.logDebug(Log.DEBUG, "GarvilorSkiResortFragment", request.getUrl());
                // A swipe has already started the layout's own indicator, so only a non-swipe
                // fetch sets the updating state.
                if (!fromSwipe)
                    setUpdating(true);
            }
        }

    }

    private void applyUnitPreferences() {
        // Reads the default shared preferences through the application context.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        if(prefs != null) {
            // Missing preferences fall back to "c" and "kmh"; the parsed unit codes are passed to
            // the adapter, which formats values with them.
            adapter.setTemperatureUnit(Integer.valueOf(UnitConverter.parseTemperatureUnit(prefs.getString("UnitsTemperature", "c"))));
            adapter.setWindUnit(Integer.valueOf(UnitConverter.parseSpeedUnit(prefs.getString("UnitsWindSpeed", "kmh"))));

        }
    }


    @Override
    public boolean isAutoRefreshing() {
        return true;
    }

    @Override
    public int getRefreshOffset(){
        return 1;
    }
}
