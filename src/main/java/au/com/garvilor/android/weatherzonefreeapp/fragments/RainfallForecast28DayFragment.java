/*
 * Shows a 28-day rainfall forecast as a five-week calendar for the location passed in the fragment
 * arguments. onAttach keeps the activity as a FragmentHost, onCreateView reads the location, and
 * onViewCreated queues a tagged Gson request through the host. RainfallResponseListener stores the
 * rain dates and script in package fields and calls updateViews, while RainfallErrorListener calls
 * updateViews with no new data. onDetach cancels requests with the same tag and drops the host,
 * and every host call is null-checked, so tracking and requests stop after detach.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.ForecastRainDate;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.ForecastRainDates;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Location;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Script;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.network.GsonRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment that displays the 28 day rainfall forecast calendar view.
 */
public class RainfallForecast28DayFragment extends BaseWeatherFragment {

    /**
     * Package-visible so the response and error listeners log under the same tag.
     */
    static final String TAG = "WeatherzoneRainfall28DayFragment";

    /**
     * Set in onAttach and cleared in onDetach; each use checks for null, so calls made after
     * detach do nothing.
     */
    private FragmentHost host;
    /**
     * Written by RainfallResponseListener before it calls updateViews; null until a response with
     * weather details arrives, and no table is drawn while it is null.
     */
    ForecastRainDates rainDates;
    Script rainDatesScript;

    /**
     * Resource ids of the five calendar rows, looked up by row index; five rows of seven columns
     * give 35 cells.
     */
    private static final List<Integer> tableRowIds = Arrays.asList(
            R.id.tableRow1,
            R.id.tableRow2,
            R.id.tableRow3,
            R.id.tableRow4,
            R.id.tableRow5);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppLog.logDebug(Log.DEBUG, TAG, "onActivityCreated()");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        AppLog.logDebug(Log.DEBUG, TAG, "onDetach()");

        if (host != null) {
            // The tag must equal the one set in loadWeatherData, so a pending rain-dates request
            // is cancelled and Volley does not deliver its result to this detached fragment.
            host.cancelRequests("Rainfall28DayFragment");
        }
        host = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        trackScreen(getTitle());

        if (host != null) {
            host.setPosition(4);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.logDebug(Log.DEBUG, TAG, "onDestroy()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        AppLog.logDebug(Log.DEBUG, TAG, "onAttach()");
        // Throws ClassCastException if the activity does not implement FragmentHost.
        host = (FragmentHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.logDebug(Log.DEBUG, TAG, "onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            try {
                // A value of the wrong type throws ClassCastException here, which is caught,
                // leaving the inherited location field as it was.
                location = args.getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
            } catch (ClassCastException ex) {
                AppLog.logDebug(Log.DEBUG, TAG, "Could not cast GarvilorLocation");
            }
            if (location != null) {
                AppLog.logDebug(Log.DEBUG, TAG, "Got GarvilorLocation: " +
                        location.getLocationType() + ", " + location.getLocationCode());
            }
        }

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        return inflater.inflate(R.layout.rainfall_28days_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view exists, because the listeners' updateViews call finds
        // its views through getView.
        loadWeatherData();
    }

    private void showScriptText() {
        if (rainDatesScript != null) {
            View view = getView();
            if (view != null) {
                TextView textView = (TextView) view.findViewById(R.id.rainfall28day_script);
                if (textView != null) {
                    textView.setText(rainDatesScript.getText());
                }
            }
        }
    }

    /**
     * Lays out the forecasts as a calendar whose first row starts at the weekday column given by
     * the first forecast's getDay, 1 to 7. Needs rainDates non-null, which updateViews checks.
     * Cells before the first day or past the array end are blank, and at most 36 minus firstDate
     * forecasts fit; with firstDate 3, indices 0 to 32 are shown.
     */
    private void showForecastTable() {
        View layout = getView();
        if (layout != null) {
            TextView calendarTitle = (TextView) layout.findViewById(R.id.rainfall28day_table_title);
            Location l = rainDates.getRelated_location();
            if (l != null) {
                String locationName = l.getName();
                if (!TextUtils.isEmpty(locationName)) {
                    calendarTitle.setText("CHANCE OF ANY RAIN IN THE " +
                            locationName.toUpperCase() + " DISTRICT");
                }
            }
            TableLayout tableLayout = (TableLayout) layout.findViewById(R.id.rainfall28day_table);
            ForecastRainDate[] forecasts = rainDates.getForecasts();
            if (forecasts != null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                int firstDate = forecasts[0].getDay();
                int dateCounter = 0;
                for (int row = 0; row < 5; row++) {
                    TableRow tableRow = (TableRow) tableLayout.findViewById(tableRowIds.get(row));
                    // Clearing the row first makes a later updateViews call replace the cells
                    // instead of appending more.
                    tableRow.removeAllViews();
                    for (int col = 1; col < 8; col++) {
                        RelativeLayout cellToAdd;
                        // cells in the first week before the first forecast day stay blank
                        if (row == 0 && (row != 0 || col < firstDate)) {
                            cellToAdd = (RelativeLayout) inflater.inflate(R.layout.calendar_blank, null);
                        } else {
                            ForecastRainDate dayData = null;
                            // Maps the cell to a forecast index: with firstDate 3, row 0 col 3
                            // gives 0, row 0 col 7 gives 4, and row 1 col 1 gives 7 + 1 - 3 = 5.
                            dateCounter = row * 7 + col - firstDate;
                            // An index past the array end leaves dayData null, which produces a
                            // blank cell below.
                            if (dateCounter < forecasts.length && dateCounter >= 0) {
                                dayData = forecasts[dateCounter];
                            }
                            RelativeLayout relativeLayout;
                            if (dayData != null) {
                                relativeLayout = (RelativeLayout) inflater.inflate(R.layout.calendar_item, null);
                                TextView dateTextView = (TextView) relativeLayout.findViewById(R.id.calendar_item_date);
                                TextView descTextView = (TextView) relativeLayout.findViewById(R.id.calendar_item_desc);
                                String description = dayData.getDescription();
                                if (!TextUtils.isEmpty(description)) {
                                    descTextView.setVisibility(View.VISIBLE);
                                    descTextView.setText(description);
                                } else {
                                    descTextView.setVisibility(View.GONE);
                                }
                                dateTextView.setText(dayData.getDateOfMonth());
                                relativeLayout.setBackgroundColor(getColorForDate(dayData));
                            } else {
                                relativeLayout = (RelativeLayout) inflater.inflate(R.layout.calendar_blank, null);
                            }
                            cellToAdd = relativeLayout;
                        }
                        // Equal weight 1.0 on every cell splits the row width evenly across the
                        // seven columns.
                        TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams
                                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                        cellToAdd.setLayoutParams(cellLayoutParams);
                        tableRow.addView(cellToAdd);
                    }
                }
            }
        }
    }

    /**
     * Maps the forecast code to a background colour: 0 is nil, 1 or 2 low, 3 or 4 medium, 5 or 6
     * high. For example, code 4 gives the medium colour, and a null day or any other code falls
     * back to nil.
     */
    private int getColorForDate(ForecastRainDate day) {
        if (day != null) {
            switch (day.getCode()) {
                case 0:
                    return getResources().getColor(R.color.rainfall28_background_nil);
                case 1:
                case 2:
                    return getResources().getColor(R.color.rainfall28_background_low);
                case 3:
                case 4:
                    return getResources().getColor(R.color.rainfall28_background_med);
                case 5:
                case 6:
                    return getResources().getColor(R.color.rainfall28_background_high);
            }
        }
        return getResources().getColor(R.color.rainfall28_background_nil);
    }

    /**
     * Package-visible for ExplanationToggleListener; events go under category ui_action and label
     * rainfall28day, and nothing is sent once the host is gone.
     */
    void logUiAction(String event) {
        if (host != null) {
            host.trackEvent("ui_action", "rainfall28day", event);
        }
    }

    private void trackScreen(String screenName) {
        if (host != null) {
            host.trackScreen(screenName);
        }
    }

    /**
     * Builds the rain-dates URL from the location's type and code and queues a request parsed into
     * Weather. Without a location or a host, no request is sent and neither listener runs.
     */
    private void loadWeatherData() {
        String url;

        if (location != null) {
            url = GarvilorUrlBuilder.buildRainDatesUrl(getActivity(), location.getLocationType(),
                    location.getLocationCode()).toString();
            GsonRequest<Weather> rainfallItemsRequest = new GsonRequest<Weather>(
                    url,
                    Weather.class,
                    null,
                    new RainfallResponseListener(this),
                    new RainfallErrorListener(this));

            rainfallItemsRequest.setTag("Rainfall28DayFragment");
            if (host != null) {
                host.addRequest(rainfallItemsRequest);
            }
        }
    }

    /**
     * Called by both request listeners. Each call redraws from the current fields and sets a new
     * toggle listener on the container, replacing the previous one.
     */
    final void updateViews() {
        View layout = getView();

        if (rainDates != null && layout != null) {
            TextView subtitle = (TextView) layout.findViewById(R.id.rainfall28day_subtitle);
            Location l = rainDates.getRelated_location();
            if (l != null) {
                subtitle.setText("Forecasts for " + l.getName());
            }
            showForecastTable();
        }

        if (rainDatesScript != null) {
            showScriptText();
        }

        // The toggle is attached even when no data has arrived, for example after a request error.
        setupExplanationToggle();
    }

    private void setupExplanationToggle() {

        View layout = getView();

        if (layout != null) {
            ExplanationToggleListener listener = new ExplanationToggleListener(this);
            LinearLayout container = (LinearLayout) layout.findViewById(R.id.rainfall28day_container);
            container.setOnClickListener(listener);
        }
    }

    @Override
    public String getTitle() {
        return "Rainfall28Day";
    }

    /**
     * Returns null while isDetached() is true, and the menu string resource otherwise.
     */
    @Override
    public String getSubtitle() {
        String result = "";
        if (isDetached()) {
            result = null;
        } else {
            result = getString(R.string.menu_rainfall28day);
        }
        return result;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.id.rainfall28day_scrollview;
    }

    @Override
    protected int getRefreshViewId() {
        return 0;
    }

    @Override
    protected String getKeyPrefix() {
        return "Rainfall28DayFragment";
    }
}
