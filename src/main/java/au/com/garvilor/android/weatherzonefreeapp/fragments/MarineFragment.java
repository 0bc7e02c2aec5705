/*
 * Shows a marine screen with three sections, a marine outlook text, a moon-phase table and a tide
 * chart with legend, for the location passed in the fragment arguments. onCreateView reads that
 * location, and onViewCreated then builds one forecast request and hands it to the host activity.
 * MarineResponseListener copies the parts of the reply into the package-private fields and calls
 * refreshViews; MarineErrorListener calls refreshViews as well. refreshViews shows or hides each
 * section depending on whether its field is null, and each update method rebuilds its views from
 * that data, so repeated refreshes replace views rather than append them. The host activity is
 * held from onAttach until onDetach, and every use of it checks for null.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Forecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.LocalForecasts;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.MarineForecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.PointForecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Tide;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Tides;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GsonRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzonefreeapp.views.TidesChartView;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class MarineFragment extends BaseWeatherFragment {
    /**
     * Maps a forecast's moon phase number, 0 to 59, to a drawable, and several consecutive numbers
     * share one image: 0, 1 and 2 all give moon_00. A number that is not a key returns null, which
     * updateMoonPhases treats as no icon. The map is wrapped as unmodifiable so this shared static
     * map cannot change after the class loads.
     */
    public static  final Map<Integer, Integer> moonPhaseIcons;
    /**
     * Package-private so MarineResponseListener can store the response here. Each stays null until a
     * response carries details.
     */
    MarineForecast marineForecast;
    /**
     * Tide list and tide location name. updateTidesView, updateTideLegend and updateTidesHeader
     * all dereference it without checking, because refreshViews tests it for null first.
     */
    Tides tides;
    /**
     * Daily forecasts whose date, phase, moonrise and moonset fields fill the rows of the moon
     * table.
     */
    LocalForecasts localForecasts;
    /**
     * Optional extra series drawn on the tide chart; the chart is still shown when this is null.
     */
    ArrayList<PointForecast> pointForecasts;
    /**
     * Host activity, cast in onAttach and cleared in onDetach; setTitle, onResume and
     * loadWeatherData all check it for null, so their calls do nothing while no host is attached.
     */
    private FragmentHost listener;

    @Override
    public String getLogTag() {
        return "GarvilorMarineFragment";
    }

    @Override
    public String getTitle() {
        return "Marine";
    }

    @Override
    protected int getRefreshViewId() {
        return 0;
    }

    @Override
    protected String getKeyPrefix() {
        return "MarineFragment";
    }

    static {
        // Keys run from 0 to 59 with no gaps. Each drawable is named after the first key that uses
        // it, and each trailing comment counts the distinct images in order, 28 in all, numbered 0
        // to 27.
        Map<Integer, Integer> iconMap = new HashMap<>();
        iconMap.put(0, R.drawable.moon_00); // 0
        iconMap.put(1, R.drawable.moon_00);
        iconMap.put(2, R.drawable.moon_00);
        iconMap.put(3, R.drawable.moon_03); // 1
        iconMap.put(4, R.drawable.moon_04); // 2
        iconMap.put(5, R.drawable.moon_04);
        iconMap.put(6, R.drawable.moon_06); // 3
        iconMap.put(7, R.drawable.moon_06);
        iconMap.put(8, R.drawable.moon_08); // 4
        iconMap.put(9, R.drawable.moon_08);
        iconMap.put(10, R.drawable.moon_10); // 5
        iconMap.put(11, R.drawable.moon_10);
        iconMap.put(12, R.drawable.moon_12); // 6
        iconMap.put(13, R.drawable.moon_12);
        iconMap.put(14, R.drawable.moon_14); // 7
        iconMap.put(15, R.drawable.moon_14);
        iconMap.put(16, R.drawable.moon_14);
        iconMap.put(17, R.drawable.moon_17); // 8
        iconMap.put(18, R.drawable.moon_17);
        iconMap.put(19, R.drawable.moon_19); // 9
        iconMap.put(20, R.drawable.moon_19);
        iconMap.put(21, R.drawable.moon_21); // 10
        iconMap.put(22, R.drawable.moon_21);
        iconMap.put(23, R.drawable.moon_23); // 11
        iconMap.put(24, R.drawable.moon_23);
        iconMap.put(25, R.drawable.moon_23);
        iconMap.put(26, R.drawable.moon_26); // 12
        iconMap.put(27, R.drawable.moon_26);
        iconMap.put(28, R.drawable.moon_26);
        iconMap.put(29, R.drawable.moon_29); // 13
        iconMap.put(30, R.drawable.moon_29);
        iconMap.put(31, R.drawable.moon_29);
        iconMap.put(32, R.drawable.moon_32); // 14
        iconMap.put(33, R.drawable.moon_32);
        iconMap.put(34, R.drawable.moon_34); // 15
        iconMap.put(35, R.drawable.moon_34);
        iconMap.put(36, R.drawable.moon_36); // 16
        iconMap.put(37, R.drawable.moon_36);
        iconMap.put(38, R.drawable.moon_38); // 17
        iconMap.put(39, R.drawable.moon_38);
        iconMap.put(40, R.drawable.moon_40); // 18
        iconMap.put(41, R.drawable.moon_40);
        iconMap.put(42, R.drawable.moon_42); // 19
        iconMap.put(43, R.drawable.moon_42);
        iconMap.put(44, R.drawable.moon_44); // 20
        iconMap.put(45, R.drawable.moon_44);
        iconMap.put(46, R.drawable.moon_44);
        iconMap.put(47, R.drawable.moon_47); // 21
        iconMap.put(48, R.drawable.moon_47);
        iconMap.put(49, R.drawable.moon_49); // 22
        iconMap.put(50, R.drawable.moon_49);
        iconMap.put(51, R.drawable.moon_51); // 23
        iconMap.put(52, R.drawable.moon_51);
        iconMap.put(53, R.drawable.moon_53); // 24
        iconMap.put(54, R.drawable.moon_53);
        iconMap.put(55, R.drawable.moon_55); // 25
        iconMap.put(56, R.drawable.moon_55);
        iconMap.put(57, R.drawable.moon_57); // 26
        iconMap.put(58, R.drawable.moon_57);
        iconMap.put(59, R.drawable.moon_59); // 27
        moonPhaseIcons = Collections.unmodifiableMap(iconMap);
    }

// Class methods

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.logDebug(Log.DEBUG, getLogTag(), "onActivityCreated()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.logDebug(Log.DEBUG, getLogTag(), "onDetach()");
        // Cancels requests tagged with the same string getKeyPrefix returns. Clearing the
        // listener stops later title and request calls from reaching the detached activity.
        if (listener != null) {
            listener.cancelRequests("MarineFragment");
            listener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host's section title and position are set again whenever
        // this fragment comes back to the foreground; both are skipped while no host is attached.
        setTitle(getTitle());
        if (listener != null) {
            listener.setPosition(6);
        }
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
        // Throws ClassCastException if the activity does not implement FragmentHost, so any
        // activity that hosts this fragment must implement it.
        listener = (FragmentHost) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logDebug(Log.DEBUG, getLogTag(), "onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Bundle args = getArguments();
        // With no arguments, location stays unset, loadWeatherData then sends no request, and the
        // sections keep their inflated state.
        if (args != null) {
            try {
                // location is a field of the base class; if the parcelable has another type, the
                // cast fails, the failure is logged and location keeps whatever value it already
                // had.
                location = (GarvilorLocation) args.getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
            } catch (ClassCastException e) {
                AppLog.logDebug(Log.DEBUG, getLogTag(), "Could not cast GarvilorLocation");
            }
            if (location != null) {
                AppLog.logDebug(Log.DEBUG, getLogTag(), "Got GarvilorLocation: " + location.getLocationType() + ", " + location.getLocationCode());
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.marine_layout, container, false);
    }

    /**
     * Called only from refreshViews, and only when tides is non-null. A null or empty tide list
     * hides the whole container. Otherwise the chart receives the tides, plus the point forecasts
     * if there are any, both with the km/h speed unit, and the legend and header are refreshed
     * from the same tides object.
     */
    private void updateTidesView() {
        View fragmentView = this.getView();
        if (fragmentView != null) {
            LinearLayout tidesContainer = (LinearLayout) fragmentView.findViewById(R.id.tides_container);
            if (tidesContainer != null) {
                ArrayList<Tide> tidesList = tides.getTidesList();
                if (tidesList != null) {
                    if (tidesList.size() < 1) {
                        tidesContainer.setVisibility(View.GONE);
                    } else {
                        tidesContainer.setVisibility(View.VISIBLE);
                        TidesChartView tidesChart = (TidesChartView) fragmentView.findViewById(R.id.tides_chart);
                        if (tidesChart != null) {
                            tidesChart.setTides(tidesList, UnitConverter.SPEED_UNIT_KMH);
                            if (pointForecasts != null) tidesChart.setPointForecasts(pointForecasts, UnitConverter.SPEED_UNIT_KMH);
                        }
                        updateTideLegend();
                        updateTidesHeader();
                    }
                } else {
                    tidesContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Used when there is no tide data. The findViewById result is not null-checked here, so the
     * layout must contain tides_container.
     */
    private void setTidesVisible(boolean isVisible) {
        View fragmentView = this.getView();
        if (fragmentView != null) {
            LinearLayout tidesContainer = (LinearLayout) fragmentView.findViewById(R.id.tides_container);
            tidesContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same pattern for the moon section, which requires moon_container in the layout.
     */
    private void setMoonVisible(boolean isVisible) {
        View fragmentView = this.getView();
        if (fragmentView != null) {
            LinearLayout moonContainer = (LinearLayout) fragmentView.findViewById(R.id.moon_container);
            moonContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same pattern for the outlook section, which requires marine_outlook_container in the layout.
     */
    private void setMarineOutlookVisible(boolean isVisible) {
        View fragmentView = this.getView();
        if (fragmentView != null) {
            LinearLayout outlookContainer = (LinearLayout) fragmentView.findViewById(R.id.marine_outlook_container);
            outlookContainer.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
        }
    }

    /*
       This method assumes that the legend views have already been inflated
    */
    private void updateTideLegend() {
        // Labels the six legend views in equal steps across the rounded tide range, with
        // tides_legend_0 getting the minimum and tides_legend_5 the maximum. It is reached only
        // from updateTidesView after the tide list was found non-empty.
        View fragmentView = this.getView();
        if (fragmentView != null) {
            Integer[] min_max = computeTideRange(tides.getTidesList());
            Integer[] legendIds = {R.id.tides_legend_0, R.id.tides_legend_1, R.id.tides_legend_2, R.id.tides_legend_3, R.id.tides_legend_4, R.id.tides_legend_5};
            if (min_max != null) {
                int tideValue;
                for (int i = 0; i < 6; i++) {
                    // Both ends of the range are multiples of 5 tenths, so their difference
                    // divides by 5 exactly. For a range of 0 to 20 the step is 4, and the labels
                    // read 0.0m, 0.4m, 0.8m, 1.2m, 1.6m and 2.0m.
                    tideValue = min_max[0] + ((min_max[1] - min_max[0]) / 5) * i;
                    ((TextView) fragmentView.findViewById(legendIds[i])).setText(tideValue / 10.0f + "m");
                }
            }
        }
    }

    /*
       Tide information is stored in metres, so multiply by 10 for calculations
     */
    private Integer[] computeTideRange(ArrayList<Tide> tidelist) {
        // Works in tenths of a metre. The scan starts from 100 and -100 so that any height between
        // -10 m and 10 m replaces them. Its only path is through a non-empty list, since with no
        // tides these starting values would remain.
        Integer[] min_max = null;
        if (tidelist != null) {
            int origMin = 100;
            int min = origMin;
            int max = -100;
            for (int i = 0; i < tidelist.size(); i++) {
                // The cast truncates toward zero, so 1.87 m becomes 18 and -0.44 m becomes -4.
                int tideValue = (int) (tidelist.get(i).getHeight() * 10.0f);
                if (tideValue < min) {
                    min = tideValue;
                }
                if (tideValue > max) {
                    max = tideValue;
                }
            }
            min_max = new Integer[]{min, max};

            // round outward to steps of 5 (0.5 m)
            min_max[0] = Math.round((min + 98) / 5) * 5 - 100;
            // Adding 98 to the minimum and 105 to the maximum keeps both sums positive for values
            // above -98, so integer division by 5 rounds down before Math.round sees them. For
            // heights 0.3 m and 1.8 m, min 3 gives (101/5)*5-100 = 0 and max 18 gives
            // (123/5)*5-100 = 20, a range of 0.0 m to 2.0 m. A minimum of exactly 0 still drops to
            // -5, and a maximum of 20 rises to 25.
            min_max[1] = Math.round((max + 105) / 5) * 5 - 100;
        }
        return min_max;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is started only once the view exists, after onCreateView has read the
        // location. The listeners call getView later, and every update method returns early if it
        // gives null.
        loadWeatherData();
    }

    /**
     * Title and subtitle are overwritten only when the tides object supplies a non-empty name or
     * weekday; otherwise the inflated text, or the text from an earlier response, stays.
     */
    private void updateTidesHeader() {
        View fragmentView = this.getView();
        if (fragmentView != null) {
            String location_name = tides.getLocationName();
            if (!TextUtils.isEmpty(location_name)) {
                TextView titleTextView = (TextView) fragmentView.findViewById(R.id.tides_title);
                if (titleTextView != null) {
                    titleTextView.setText(location_name);
                }
            }
            String dateString = GarvilorUtils.getWeekdayName(tides.getFirstTideDate());
            if (!TextUtils.isEmpty(dateString)) {
                TextView subtitleView = (TextView) fragmentView.findViewById(R.id.tides_subtitle);
                if (subtitleView != null) {
                    subtitleView.setText("Tides from " + dateString);
                }
            }
        }
    }

    private void setTitle(String title) {
        if (listener != null) {
            listener.setSectionTitle(title);
        }
    }

    private void loadWeatherData() {
        if (location != null) {
            // Builds a request that parses the forecast URL for this location's type and code into
            // a Weather object. Both listeners hold this fragment and write into it. The request
            // is queued only if a host is attached, and a null location sends nothing at all.
            GsonRequest<Weather> weatherRequest = new GsonRequest<Weather>(
                    GarvilorUrlBuilder.buildForecastUrl(getActivity(), location.getLocationType(), location.getLocationCode()).toString(),
                    Weather.class,
                    null,
                    new MarineResponseListener(this),
                    new MarineErrorListener(this)
            );
            AppLog.logDebug(Log.DEBUG, getLogTag(), "Json url: " + weatherRequest.getUrl());
            if (listener != null) {
                listener.addRequest(weatherRequest);
            }
        }
    }

    /**
     * Entry point for both listeners. Each section depends on one field: a non-null field rebuilds
     * that section, and a null one hides it. After an error the fields still hold the last
     * successful response, so its sections stay as they were; with no earlier response, all three
     * sections are hidden.
     */
    final void refreshViews() {
        if (marineForecast != null) {
            updateMarineOutlook();
        } else {
            setMarineOutlookVisible(false);
        }
        if (localForecasts != null) {
            updateMoonPhases();
        } else {
            setMoonVisible(false);
        }
        if (tides != null) {
            updateTidesView();
        } else {
            setTidesVisible(false);
        }
    }

    /**
     * Splits the outlook text on newlines and inflates one paragraph view per line. The content
     * container is emptied first, so a second refresh replaces the paragraphs instead of adding to
     * them. A null or empty text hides the section, and the outlook container is used without a
     * null check.
     */
    private void updateMarineOutlook() {
        View fragmentView = this.getView();
        if (fragmentView != null) {
            LinearLayout marineOutlookContainer = (LinearLayout) fragmentView.findViewById(R.id.marine_outlook_container);
            String marineOutlookText = marineForecast.getFull_text();
            if (TextUtils.isEmpty(marineOutlookText)) {
                marineOutlookContainer.setVisibility(View.GONE);
            } else {
                marineOutlookContainer.setVisibility(View.VISIBLE);
                LinearLayout marineOutlookContentContainer = (LinearLayout)
                        fragmentView.findViewById(R.id.marine_outlook_content_container);

                marineOutlookContentContainer.removeAllViews();

                TextView subtitleView = (TextView) fragmentView.findViewById(R.id.marine_outlook_subtitle);
                if (subtitleView != null) {
                    String locationName = marineForecast.getLocationName();
                    if (!TextUtils.isEmpty(locationName)) {
                        // The subtitle keeps its previous text when the location name is empty.
                        subtitleView.setText("Forecast for " + locationName);
                    }
                }

                String[] paragraphs = marineOutlookText.split("\n");

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                int count = 0;
                for (String paragraph : paragraphs) {
                    // Inflate
                    LinearLayout paragraphContainer = (LinearLayout) inflater.inflate(R.layout.marine_outlook_paragraph, null);
                    if (paragraphContainer != null) {
                        // hide the top dividing line for the first instance of the paragraph view
                        if (count == 0) {
                            LinearLayout paragraphDivider = (LinearLayout) paragraphContainer.findViewById(R.id.marine_outlook_paragraph_divider);
                            if (paragraphDivider != null) {
                                paragraphDivider.setVisibility(View.GONE);
                            }
                        }

                        // Set content; a short text before the first colon becomes the title
                        TextView content = (TextView) paragraphContainer.findViewById(R.id.marine_outlook_paragraph_content);
                        if (content != null) {
                            // Text before the first colon becomes the title if it is under 50
                            // characters, and the remaining parts are joined back with ': '. For
                            // "Winds: SE 10 to 15 knots: easing" the parts are "Winds", " SE 10 to
                            // 15 knots" and " easing", which give the title "Winds" and the
                            // content "SE 10 to 15 knots: easing".
                            String[] headings = paragraph.split(":");
                            StringBuilder contentString = new StringBuilder();
                            int index = 0;
                            boolean hasTitle = false;
                            for (String heading : headings) {
                                // Strips only leading whitespace, which the split leaves after
                                // each colon; trailing spaces stay.
                                String trimmedHeading = heading.replaceAll("^\\s+", "");
                                if (index == 0) {
                                    TextView title = (TextView) paragraphContainer.findViewById(R.id.marine_outlook_paragraph_title);
                                    // A short line with no colon becomes a title with empty
                                    // content, and an empty line becomes an empty title that is
                                    // still visible. A first part of 50 or more characters hides
                                    // the title and starts the content instead.
                                    if (trimmedHeading.length() < 50) {
                                        if (title != null) {
                                            title.setText(trimmedHeading);
                                            title.setVisibility(View.VISIBLE);
                                            hasTitle = true;
                                        }
                                    } else {
                                        if (title != null) title.setVisibility(View.GONE);
                                        contentString.append(trimmedHeading);
                                    }
                                } else {
                                    // Only the part right after a title gets no separator, because
                                    // the colon closed the title; without a title, every later
                                    // part is preceded by ': ', which restores the original
                                    // colons.
                                    if (index > 1 || !hasTitle) {
                                        contentString.append(": ");
                                    }
                                    contentString.append(trimmedHeading);
                                }
                                index++;
                            }
                            content.setText(contentString.toString());
                            marineOutlookContentContainer.addView(paragraphContainer);
                        }
                    }
                    count++;
                }
            }
        }
    }

    /**
     * Rebuilds the table from scratch on each call: it clears the table, adds one header row, then
     * adds one row per daily forecast with a phase icon, a date, a moonrise time and a moonset
     * time. A null or empty forecast list hides the section, and moon_container is used without a
     * null check.
     */
    private void updateMoonPhases() {
        View fragmentView = this.getView();
        if (fragmentView != null) {
            LinearLayout moonContainer = (LinearLayout) fragmentView.findViewById(R.id.moon_container);
            ArrayList<Forecast> moonForecastList = localForecasts.getForecastList();
            if (moonForecastList != null) {
                if (moonForecastList.size() < 1) {
                    moonContainer.setVisibility(View.GONE);
                } else {
                    moonContainer.setVisibility(View.VISIBLE);
                    TableLayout moonTable = (TableLayout) fragmentView.findViewById(R.id.moon_table);
                    if (moonTable != null) {
                        getActivity();

                        moonTable.removeAllViews();

                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        TableRow headerRow = (TableRow) inflater.inflate(R.layout.moonphases_header, null);
                        moonTable.addView(headerRow);

                        String locationString = localForecasts.getLocationName();
                        if(!TextUtils.isEmpty(locationString)) {
                            TextView subtitle = (TextView) fragmentView.findViewById(R.id.moon_subtitle);
                            if(subtitle != null) {
                                subtitle.setText("Lunar times for "+locationString);
                            }
                        }

                        for (int index = 0; index < moonForecastList.size(); index++) {
                            Forecast moonForecast = moonForecastList.get(index);
                            TableRow row = (TableRow) inflater.inflate(R.layout.moonphases_row, null);
                            if (row != null) {
                                // Odd-indexed rows get a translucent black background with alpha
                                // 80 out of 255, which stripes every second row.
                                if (index % 2 != 0) {
                                    row.setBackgroundColor(Color.argb(80, 0, 0, 0));
                                }

                                ImageView moonPhaseView = (ImageView) row.findViewById(R.id.moonphases_row_phase);
                                TextView dateView = (TextView) row.findViewById(R.id.moonphases_row_date);
                                TextView moonriseView = (TextView) row.findViewById(R.id.moonphases_row_moonrise);
                                TextView moonsetView = (TextView) row.findViewById(R.id.moonphases_row_moonset);

                                Integer icon = null;
                                // A null phase number, or one that is not a key of moonPhaseIcons,
                                // leaves the image view as it was inflated.
                                Integer moon_phase = moonForecast.getMoon_phase_num_int();
                                if (moon_phase != null) {
                                    icon = moonPhaseIcons.get(moon_phase);
                                }
                                if (icon != null) {
                                    if (moonPhaseView != null) {
                                        moonPhaseView.setImageResource(icon);
                                    }
                                }
                                SpannableString dateString;

                                Date currentDay = moonForecast.getDate();

                                // Dates and times are formatted in UTC here and below, so each row
                                // shows the UTC clock values of its Date objects rather than
                                // converting them to the device's zone.
                                String weekdayString = GarvilorUtils.formatDateUtc(currentDay, "EEEE");
                                weekdayString = Character.toUpperCase(weekdayString.charAt(0)) +
                                        weekdayString.substring(1);

                                String dateOnly = GarvilorUtils.formatDateUtc(currentDay, "MMMM d");
                                dateOnly = Character.toUpperCase(dateOnly.charAt(0)) +
                                        dateOnly.substring(1);

                                if (!TextUtils.isEmpty(weekdayString) && !TextUtils.isEmpty(dateOnly)) {
                                    dateString = new SpannableString(weekdayString + "\n" + dateOnly);
                                } else {
                                    dateString = null;
                                }
                                if (dateString != null && !TextUtils.isEmpty(dateString)) {
                                    // The span styles only the date line: for "Monday\nMarch 5" it
                                    // runs from index 7, just after the newline, to the end, so
                                    // the weekday keeps the row's default style.
                                    dateString.setSpan(new TextAppearanceSpan(getActivity(),
                                                    R.style.MoonPhases_Date),
                                            weekdayString.length() + 1,
                                            dateString.length(),
                                            0
                                    );

                                    if (dateView != null) {
                                        dateView.setText(dateString);
                                    }
                                }

                                Date moonRiseDate = moonForecast.getMoonrise();
                                // The formatter follows the device's 12- or 24-hour setting for
                                // its pattern but uses UTC for the zone, matching the date
                                // formatting above; the same formatter serves both moonrise and
                                // moonset.
                                java.text.DateFormat moonFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
                                moonFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                if (moonRiseDate != null) {
                                    String moonRiseString = moonFormat.format(moonRiseDate);
                                    if(!TextUtils.isEmpty(moonRiseString) && moonriseView != null) {
                                        moonriseView.setText(moonRiseString);
                                    }
                                }

                                Date moonSetDate = moonForecast.getMoonset();
                                if (moonSetDate != null) {
                                    String moonSetString = moonFormat.format(moonSetDate);
                                    if(!TextUtils.isEmpty(moonSetString) && moonsetView != null) {
                                        moonsetView.setText(moonSetString);
                                    }
                                }
                                moonTable.addView(row);
                            }
                        }
                    }
                }
            } else {
                moonContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getSubtitle() {
        return !isDetached() ? getString(R.string.menu_marine) : null;
    }

    @Override
    protected int getLayoutId() {
        return R.id.marine_scrollview;
    }
}
