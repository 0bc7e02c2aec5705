/*
 * Shows the alpine snow overview as a list backed by AlpineForecastAdapter, filled by two Volley
 * requests: a state snow summary and a multi-resort forecast, both tagged with the fragment's key.
 * onResume applies the temperature unit preference and calls loadData, swipe-to-refresh calls it
 * silently, and onDetach cancels both requests by tag. The updating field stops overlapping loads;
 * loadData sets it, and only the overview request's listeners or onDetach clear it. Resort taps
 * arrive from the adapter through onLocationSelected and go to a ResortClickListener, taken from
 * the host activity or from setResortListener.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.ResortClickListener;
import au.com.garvilor.android.weatherzonefreeapp.preferences.SnowLocations;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GsonRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzonefreeapp.views.LocationSelectedListener;
import au.com.garvilor.android.weatherzoneplus.R;

public class AlpineOverviewFragment extends BaseWeatherFragment implements LocationSelectedListener {
    /**
     * Host activity as a FragmentHost. It is null when the activity does not implement that
     * interface, and again after detach, so every use is null-checked.
     */
    FragmentHost callbacks;
    /**
     * Replaced in each onCreateView; the response listeners write straight into it, so it must
     * exist before any response arrives.
     */
    AlpineForecastAdapter adapter;
    private ResortClickListener resortListener;

    /**
     * Location codes sent together in one multi-location forecast request.
     */
    private static String[] resortCodes = new String[]{"SN01", "SN02", "SN03", "SN04", "SV01", "SV02", "SV03", "SV04"};

    @Override
    public void onDetach() {
        super.onDetach();
        if (callbacks != null) {
            // Cancels both in-flight requests through their shared tag and resets updating here,
            // because cancelled requests never reach the listeners that would clear it.
            callbacks.cancelRequests("AlpineOverviewFragment");
            updating = false;
        }
        callbacks = null;
        resortListener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A failed cast leaves callbacks null, which turns off tracking, request loading and
            // details display instead of crashing.
            callbacks = (FragmentHost) activity;
        } catch (ClassCastException ex) {
            AppLog.logWarning(getLogTag(), "Could not attach tracker");
        }

        try {
            resortListener = (ResortClickListener) activity;
        } catch (ClassCastException ex) {
            AppLog.logWarning(getLogTag(), "Could not attach alpine overview listener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        trackScreen(getTitle());
        if (callbacks != null) {
            callbacks.setPosition(10);
        }

        // Units go to the adapter before loading, so the adapter already has the current unit when
        // responses arrive.
        applyTemperatureUnits();
        loadData(false);
    }

    @Override
    public String getSubtitle() {
        // Returns null once detached, because getString needs an attached context.
        if (!isDetached()) {
            return getString(R.string.menu_snow);
        }
        return null;
    }

    @Override
    public String getTitle() {
        return "AlpineOverview";
    }

    @Override
    public String getLogTag() {
        return "GarvilorAlpineOverviewFragment";
    }

    @Override
    protected int getLayoutId() {
        // Returns the ListView id inside the inflated layout, not a layout resource; onViewCreated
        // passes it to findViewById.
        return R.id.alpine_overview_listview;
    }

    @Override
    protected int getRefreshViewId() {
        return R.id.alpine_overview_swiperefresh;
    }

    @Override
    protected String getKeyPrefix() {
        return "AlpineOverviewFragment";
    }

    private void trackScreen(String screenName) {
        if (callbacks != null) {
            callbacks.trackScreen(screenName);
        }
    }

    /**
     * Builds both requests, then queues them only when no load is running and a host is attached.
     * A swipe passes isSilentUpdate true, so setUpdating(true) is skipped and the spinner the
     * swipe already shows is left as it is.
     */
    final void loadData(boolean isSilentUpdate) {
        AppLog.logDebug(Log.DEBUG, getLogTag(), "getData");
        // While a load is running, the call is dropped entirely, so a swipe during a load starts
        // nothing.
        if (!updating) {
            String overviewUrl = GarvilorUrlBuilder.buildStateSnowSummaryUrl(getActivity()).toString();

            String forecastsUrl = GarvilorUrlBuilder.buildMultiLocationUrl(getActivity(), "SNOW", resortCodes).toString();

            GsonRequest<Weather> overviewRequest = new GsonRequest<Weather>(overviewUrl, Weather.class, null,
                    new AlpineOverviewResponseListener(this),
                    new AlpineOverviewErrorListener(this));

            GsonRequest<Weather> alpineForecastsRequest = new GsonRequest<Weather>(forecastsUrl, Weather.class, null,
                    new AlpineForecastsResponseListener(this),
                    new AlpineForecastsErrorListener(this));

            // Both requests share one tag so that a single cancelRequests call in onDetach stops
            // both.
            overviewRequest.setTag("AlpineOverviewFragment");
            alpineForecastsRequest.setTag("AlpineOverviewFragment");
            if (callbacks != null) {
                // updating is set only when the requests are really queued; with no host, nothing
                // is sent and the flag stays false.
                updating = true;
                AppLog.logDebug(Log.DEBUG, getLogTag(), "adding alpineForecastsRequest");
                // The two requests run independently and either may finish first. Each listener
                // writes only its own data into the adapter, so the order of arrival does not
                // matter.
                callbacks.addRequest(alpineForecastsRequest);
                AppLog.logDebug(Log.DEBUG, getLogTag(), "adding overviewRequest");
                callbacks.addRequest(overviewRequest);
                if (!isSilentUpdate) {
                    setUpdating(true);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new adapter is made each time the view is created, with this fragment as its
        // LocationSelectedListener.
        adapter = new AlpineForecastAdapter(getActivity());
        adapter.setListener(this);
        // secondaryLocation, a field of the base fragment, is reset to the alpine region location
        // each time the view is created.
        secondaryLocation = SnowLocations.createAlpineRegionLocation();
        return inflater.inflate(R.layout.alpine_overview_layout, container, false);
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

        ListView listView = (ListView) view.findViewById(getLayoutId());
        listView.setDivider(null);
        listView.setAdapter(adapter);
        AppLog.logDebug(Log.DEBUG, getLogTag(), "setOnRefreshListener()");
        // Swipe-to-refresh calls loadData(true), a silent update.
        swipeRefreshLayout.setOnRefreshListener(new AlpineOverviewRefreshListener(this));
    }

    /**
     * Reads the UnitsTemperature preference, using "c" when it is unset, converts it with
     * UnitConverter and stores the result on the adapter. It must run after onCreateView, because
     * that is where the adapter is created.
     */
    private void applyTemperatureUnits() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        if (prefs != null) {
            int unitCode = UnitConverter.parseTemperatureUnit(prefs.getString("UnitsTemperature", "c"));
            this.adapter.setUnitCode(Integer.valueOf(unitCode));
        }
    }

    @Override
    public boolean isAutoRefreshing() {
        return true;
    }

    @Override
    public int getRefreshOffset() {
        return 1;
    }

    @Override
    public void onLocationSelected(GarvilorLocation location) {
        // location must be non-null here, because its code is read before the listener check.
        AppLog.logDebug(Log.DEBUG, getLogTag(), "resortClicked: " + location.getLocationCode());

        // Without a resort listener, the tap is only logged.
        if (resortListener != null) {
            resortListener.onLocationClick(location);
        }
    }

    /**
     * Lets a caller replace the listener taken in onAttach. onDetach clears it, and onAttach
     * restores it only when the activity implements ResortClickListener.
     */
    public void setResortListener(ResortClickListener listener) {
        resortListener = listener;
    }
}
