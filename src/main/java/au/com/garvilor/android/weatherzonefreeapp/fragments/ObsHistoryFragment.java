/*
 * Shows observation history for one location in three sections: the past 24 hours of conditions,
 * month-to-date daily observations and long-term almanac records, each drawn as a chart plus a
 * table or grid of inflated views. onResume registers a broadcast receiver for the
 * historical-update action, reads the unit settings and queues a history request through the host
 * activity. The response goes to an AlmanacWeatherListener or AlmanacErrorListener built with this
 * fragment, and refreshViews fills each section whose package-private data field is set. Values
 * arrive in Celsius, km/h and millimetres and are converted to tempUnit, windUnit and rainUnit
 * while rendering, and the chart legends use axis ranges rounded to multiples of five. The host
 * reference lives from onAttach to onDetach, where requests tagged AlmanacFragment are cancelled.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Almanac;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.AlmanacValues;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Conditions;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.DailyExtremes;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.DailyObservation;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.DailyObservations;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Extreme;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GsonRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.views.MonthToDateChartView;
import au.com.garvilor.android.weatherzonefreeapp.views.Past24HoursChartView;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A fragment to show Garvilor almanac stats
 */
public class ObsHistoryFragment extends BaseWeatherFragment {

    /**
     * Hourly conditions for the past 24 hours; entry 0 supplies the subtitle's location name, and
     * refreshViews needs more than one entry before it draws this section. Nothing in this class
     * assigns these four data fields.
     */
    ArrayList<Conditions> past24Conditions;
    /**
     * Month-to-date daily rows; when null, refreshViews leaves the month-to-date content as it was
     * and turns off its click toggle.
     */
    DailyObservations monthToDateObservations;
    /**
     * Extremes for the past 24 hours, drawn only when past24Conditions also has more than one
     * entry.
     */
    DailyExtremes past24Extremes;
    /**
     * Almanac records; when null, refreshViews calls setAlmanacVisible(true), which sets the
     * almanac container to GONE.
     */
    Almanac almanac;

    /**
     * Activity cast in onAttach and cleared in onDetach; every use checks it for null, so
     * requests, tracking and position updates are skipped while detached.
     */
    private FragmentHost host;

    /**
     * These start at the same codes passed as source units to UnitConverter below:
     * TEMPERATURE_UNIT_C, SPEED_UNIT_KMH and DISTANCE_UNIT_MM. loadUnitPreferences replaces them
     * with the user's settings.
     */
    private Integer tempUnit = UnitConverter.TEMPERATURE_UNIT_C;
    private Integer windUnit = UnitConverter.SPEED_UNIT_KMH;
    private Integer rainUnit = UnitConverter.DISTANCE_UNIT_MM;

    private long lastUpdateTime = 0;

    /**
     * Null whenever no receiver is held: registerUpdateReceiver creates it and
     * unregisterUpdateReceiver unregisters and clears it, pairing the two across onResume and
     * onPause.
     */
    private BroadcastReceiver updateReceiver = null;

    public ObsHistoryFragment() {
        // Retaining the instance keeps the data fields and units across activity re-creation, so
        // onAttach has to set host again each time the fragment joins a new activity.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the three unit settings from the default shared preferences, falling back to the
     * strings "c", "kmh" and "mm"; UnitConverter's parse methods turn them into the unit constants
     * that all the render methods use. onResume calls this before fetchAlmanac, so data drawn
     * afterwards follows the current settings.
     */
    private void loadUnitPreferences() {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity()
                .getApplicationContext());

        if (preferences != null) {
            tempUnit = UnitConverter.parseTemperatureUnit(preferences.getString("UnitsTemperature",
                    "c"));
            windUnit = UnitConverter.parseSpeedUnit(preferences.getString("UnitsWindSpeed",
                    "kmh"));
            rainUnit = UnitConverter.parseDistanceUnit(preferences.getString("UnitsRainfall",
                    "mm"));
        }
    }

    /**
     * Registers for the historical-update-complete broadcast on the activity. A new
     * AlmanacUpdateCompleteReceiver is built only when none is held, while registerReceiver runs
     * on every call; onPause unregisters and clears the field, so each onResume starts from null.
     */
    private void registerUpdateReceiver() {
        final IntentFilter updateCompleteFilter = new IntentFilter();
        updateCompleteFilter.addAction("au.com.garvilor.android.weatherzoneplus.action.update_historical_complete");

        if (updateReceiver == null) {
            AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacFragment", "Registering update complete receiver");
            unregisterUpdateReceiver();
            updateReceiver = new AlmanacUpdateCompleteReceiver(this);
        }

        getActivity().registerReceiver(updateReceiver, updateCompleteFilter);
    }

    /**
     * Does nothing when no receiver is held; otherwise unregisters it from the activity and clears
     * the field so the next registerUpdateReceiver builds a fresh receiver.
     */
    private void unregisterUpdateReceiver() {
        if (updateReceiver != null) {
            AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacFragment", "Unregistering update complete receiver");
            getActivity().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacFragment", "onPause()");

        // The receiver only stays registered between onResume and onPause.
        unregisterUpdateReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacFragment", "onResume()");

        registerUpdateReceiver();

        // A null location or one flagged as having no historical data shows the no-history message
        // and sends no request; otherwise the sections are shown, units are reloaded and a
        // non-silent fetch starts, which turns on the updating indicator.
        if (location != null) {
            if (location.isHistoricalUnavailable()) {
                setHistoricalVisible(true);
            } else {
                setHistoricalVisible(false);
                loadUnitPreferences();
                fetchAlmanac(false);
            }
        } else {
            setHistoricalVisible(true);
        }

        trackScreen(getTitle());

        if (host != null) {
            host.setPosition(5);
        }
    }

    @Override
    public String getTitle() {
        return "ObsHistory";
    }

    /**
     * The flag means "show the no-history message": true makes the no_historical text visible and
     * sets all three section containers to GONE, false does the reverse. Nothing changes before
     * the view exists.
     */
    private void setHistoricalVisible(boolean visible) {

        final View view = getView();

        if (view != null) {

            final TextView noHistoricalTextView = (TextView) view.findViewById(R.id.no_historical);
            final LinearLayout past24LinearLayout = (LinearLayout) view.findViewById(R.id.past24_container);
            final LinearLayout monthToDateLinearLayout = (LinearLayout) view.findViewById(R.id.monthtodate_container);
            final LinearLayout almanacLinearLayout = (LinearLayout) view.findViewById(R.id.almanac_container);


            if (visible) {
                noHistoricalTextView.setVisibility(View.VISIBLE);
                past24LinearLayout.setVisibility(View.GONE);
                monthToDateLinearLayout.setVisibility(View.GONE);
                almanacLinearLayout.setVisibility(View.GONE);
            } else {
                noHistoricalTextView.setVisibility(View.GONE);
                past24LinearLayout.setVisibility(View.VISIBLE);
                monthToDateLinearLayout.setVisibility(View.VISIBLE);
                almanacLinearLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Redraws each section from its own data field, independently of the others. Past 24 hours
     * needs more than one entry; with zero or one entry its toggle click is turned off and the old
     * content stays, and extremes are drawn only inside that branch. Month-to-date draws whenever
     * its data is non-null, and the almanac container is shown and filled only when almanac is
     * non-null.
     */
    final void refreshViews() {

        if (past24Conditions != null) {
            if (past24Conditions.size() > 1) {

                populatePast24();
                setPast24ClickEnabled(true);

                if (past24Extremes != null) {
                    populateExtremes();
                }

            } else {
                setPast24ClickEnabled(false);
            }

        }

        if (monthToDateObservations != null) {
            populateMonthToDate();
            setMonthToDateClickEnabled(true);
        } else {
            setMonthToDateClickEnabled(false);
        }


        if (almanac != null) {
            setAlmanacVisible(false);
            populateAlmanac();
        }
        else {
            setAlmanacVisible(true);
        }
    }

    /**
     * The flag works as "hide": true sets almanac_container to GONE and false makes it VISIBLE;
     * refreshViews passes false when almanac data exists.
     */
    private void setAlmanacVisible(boolean visible) {

        final View view = getView();

        if (view != null) {

            if (visible) {
                ((LinearLayout) view.findViewById(R.id.almanac_container)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) view.findViewById(R.id.almanac_container)).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Fills the past-24-hours section: subtitle from the first entry's location name, chart data
     * with the current temperature and rain units, then the table and both legends. The legends
     * compute their own scales from past24Conditions with the same units.
     */
    private void populatePast24() {

        final View view = getView();

        if (view != null) {

            final TextView past24SubtitleTextView = (TextView) view.findViewById(R.id.past24_subtitle);

            // With location "Sydney" the subtitle reads "Details from Sydney"; an empty or null
            // name gives just "Details".
            String subtitle = past24Conditions.get(0).getLocationName();
            if (!TextUtils.isEmpty(subtitle)) {

                if (past24SubtitleTextView != null) {
                    past24SubtitleTextView.setText("Details from " + subtitle);
                }

            } else {

                if (past24SubtitleTextView != null) {
                    past24SubtitleTextView.setText("Details");
                }

            }

            final Past24HoursChartView chartView = (Past24HoursChartView) view.findViewById(R.id.past_24hours_chart);

            if (chartView != null) {
                chartView.setData(past24Conditions, tempUnit, rainUnit);
            }

            populatePast24Table();

            setPast24TempLegend();
            setPast24RainLegend();

        }

    }

    /**
     * Fills the month-to-date section in the same order as populatePast24: subtitle, chart data,
     * table, then temperature and rain legends.
     */
    private void populateMonthToDate() {

        final View view = getView();

        if (view != null) {

            final TextView monthToDateSubtitleTextView = (TextView) view.findViewById(R.id.monthtodate_subtitle);

            final String locationName = monthToDateObservations.getLocationName();
            final String monthName = monthToDateObservations.getMonthName();

            // With location "Perth" and month "March" the subtitle reads "Perth for March";
            // without a location only the month name shows.
            if (!TextUtils.isEmpty(locationName)) {

                if (monthToDateSubtitleTextView != null) {
                    monthToDateSubtitleTextView.setText(locationName + " for " + monthName);
                }

            } else {

                if (monthToDateSubtitleTextView != null) {
                    monthToDateSubtitleTextView.setText(monthName);
                }

            }

            if (!TextUtils.isEmpty(locationName)) {
                if (monthToDateSubtitleTextView != null) {
                    monthToDateSubtitleTextView.setText(locationName + " for " + monthName);
                }
            }

            final MonthToDateChartView chartView = (MonthToDateChartView) view.findViewById(R.id.monthtodate_chart);

            if (chartView != null) {
                chartView.setData(monthToDateObservations.getDailyObservationList(), tempUnit, rainUnit);
            }

            populateMonthToDateTable();

            setMonthToDateTempLegend();
            setMonthToDateRainLegend();

        }

    }

    /**
     * Writes the three 24-hour extremes into the extremes table. Temperatures are converted from
     * Celsius to tempUnit and the gust from km/h to windUnit; a missing value or time shows "-",
     * while a missing Extreme object leaves that value and time pair as they were.
     */
    private void populateExtremes() {
        final View view = getView();

        if (view != null) {

            final TableLayout extremesContainer = (TableLayout) view.findViewById(R.id.past_24hour_extremes_container);

            if (extremesContainer != null) {

                final Extreme maxTempExtreme = past24Extremes.getMaxTemp();
                final Extreme minTempExtreme = past24Extremes.getMinTemp();
                final Extreme maxGustExtreme = past24Extremes.getHighestGust();

                final TextView minTempTextView = (TextView) extremesContainer.findViewById(R.id.extremes_min_value);
                final TextView maxTempTextView = (TextView) extremesContainer.findViewById(R.id.extremes_max_value);
                final TextView windGustTextView = (TextView) extremesContainer.findViewById(R.id.extremes_gust_value);
                final TextView minTempTimeTextView = (TextView) extremesContainer.findViewById(R.id.extremes_min_time);
                final TextView maxTempTimeTextView = (TextView) extremesContainer.findViewById(R.id.extremes_max_time);
                final TextView windGustTimeTextView = (TextView) extremesContainer.findViewById(R.id.extremes_gust_time);

                if (minTempExtreme != null) {
                    final Double minTemp = minTempExtreme.getDoubleValue();
                    minTempTextView.setText((minTemp != null) ? UnitConverter.formatTemperature(minTemp, UnitConverter.TEMPERATURE_UNIT_C, tempUnit, true) : "-");

                    final Date minTempDate = minTempExtreme.getLocal_time();
                    // The local_time field is formatted with formatDateUtc using the 24-hour
                    // pattern "HH:mm", for example 14:05.
                    minTempTimeTextView.setText((minTempDate != null) ? GarvilorUtils.formatDateUtc(minTempDate, "HH:mm") : "-");
                }

                if (maxTempExtreme != null) {
                    final Double maxTemp = maxTempExtreme.getDoubleValue();
                    maxTempTextView.setText((maxTemp != null) ? UnitConverter.formatTemperature(maxTemp, UnitConverter.TEMPERATURE_UNIT_C, tempUnit, true) : "-");

                    final Date maxTempDate = maxTempExtreme.getLocal_time();
                    maxTempTimeTextView.setText((maxTempDate != null ? GarvilorUtils.formatDateUtc(maxTempDate, "HH:mm") : "-"));
                }

                if (maxGustExtreme != null) {
                    // The gust is read as an Integer, while both temperatures are read as Doubles.
                    final Integer windGust = maxGustExtreme.getIntValue();
                    windGustTextView.setText((windGust != null ? UnitConverter.formatSpeed(windGust, UnitConverter.SPEED_UNIT_KMH, windUnit, true) : "-"));

                    final Date windDateTime = maxGustExtreme.getLocal_time();
                    windGustTimeTextView.setText((windDateTime != null ? GarvilorUtils.formatDateUtc(windDateTime, "HH:mm") : "-"));
                }

            }

        }

    }


    /**
     * Rebuilds the hourly table from scratch: removeAllViews first so repeated refreshes do not
     * stack rows, then one header row and one inflated row per entry of past24Conditions, in list
     * order.
     */
    private void populatePast24Table() {
        final View view = getView();

        if (view != null) {
            final TableLayout past24Container = (TableLayout) view.findViewById(R.id.past_24hour_obs_table);

            if (past24Container != null) {

                getActivity();

                past24Container.removeAllViews();

                final LayoutInflater inflater = LayoutInflater.from(getActivity());


                // Rows are inflated without a parent and attached with addView afterwards.
                final TableRow headerRow = (TableRow) inflater.inflate(R.layout.past24_header, null);

                final TextView tempHeader = (TextView) headerRow.findViewById(R.id.past24_header_temp);

                if (tempHeader != null) {
                    // Header labels carry the symbols of the current unit settings; wind and rain
                    // symbols are upper-cased with Locale.US so the result does not depend on the
                    // device locale, where for example Turkish upper-cases "i" differently.
                    tempHeader.setText("TEMP\n" + UnitConverter.getTemperatureUnitSymbol(tempUnit));
                }

                final TextView dewpointHeader = (TextView) headerRow.findViewById(R.id.past24_header_dp);

                if (dewpointHeader != null) {
                    dewpointHeader.setText("DEW\n" + UnitConverter.getTemperatureUnitSymbol(tempUnit));
                }

                final TextView windHeader = (TextView) headerRow.findViewById(R.id.past24_header_wind);

                if (windHeader != null) {
                    windHeader.setText("WIND\nGUSTS " + UnitConverter.getSpeedUnitSymbol(windUnit).toUpperCase(Locale.US));
                }

                final TextView rainHeader = (TextView) headerRow.findViewById(R.id.past24_header_rain);

                if (rainHeader != null) {
                    rainHeader.setText("RAIN\n" + UnitConverter.getDistanceUnitSymbol(rainUnit).toUpperCase(Locale.US));
                }

                past24Container.addView(headerRow);


                for (int i = 0; i < past24Conditions.size(); i++) {

                    final Conditions conditions = past24Conditions.get(i);

                    final TableRow row = (TableRow) inflater.inflate(R.layout.past24_row, null);
                    if (row != null) {

                        // Odd rows get a black background with alpha 80 out of 255, striping the
                        // table; even rows keep the layout's background.
                        if (i % 2 != 0) {
                            row.setBackgroundColor(Color.argb(80, 0, 0, 0));
                        }

                        final TextView timeView = (TextView) row.findViewById(R.id.past24_row_time);
                        final TextView temperatureView = (TextView) row.findViewById(R.id.past24_row_temp);
                        final TextView dewpointView = (TextView) row.findViewById(R.id.past24_row_dp);
                        final TextView relativeHumidityView = (TextView) row.findViewById(R.id.past24_row_rh);
                        final TextView rainView = (TextView) row.findViewById(R.id.past24_row_rain);
                        final TextView windView = (TextView) row.findViewById(R.id.past24_row_wind);

                        // In SimpleDateFormat pattern letters, "ha\nEE d" is the 12-hour hour with
                        // its AM/PM marker, a line break, then the short weekday and day of month,
                        // such as "3PM" over "Tue 5", before capitalizeWords and makeFirstWordBold
                        // are applied.
                        final String dateString = GarvilorUtils.formatDateUtc(conditions.getLocal_time(), "ha\nEE d");

                        if (!TextUtils.isEmpty(dateString)) {
                            timeView.setText(GarvilorUtils.makeFirstWordBold(GarvilorUtils.capitalizeWords(dateString)));
                        }

                        // Each value is converted from its source unit; an empty formatted result
                        // leaves that cell's layout text in place.
                        final String convertedTemperature = UnitConverter.formatTemperature(conditions.getTemperature(), UnitConverter.TEMPERATURE_UNIT_C, tempUnit, false);

                        if (!TextUtils.isEmpty(convertedTemperature)) {
                            temperatureView.setText(convertedTemperature);
                        }

                        final String convertedDewPoint = UnitConverter.formatTemperature(conditions.getDew_point(), UnitConverter.TEMPERATURE_UNIT_C, tempUnit, false);

                        if (!TextUtils.isEmpty(convertedDewPoint)) {
                            dewpointView.setText(convertedDewPoint);
                        }

                        final Integer relativeHumidity = conditions.getRelative_humidity();

                        if (relativeHumidity != null) {
                            relativeHumidityView.setText(relativeHumidity.toString());
                        }

                        // The rain cell shows the since-9am total, converted from millimetres with
                        // the last formatDistance flag set to false.
                        final String convertedRainfall = UnitConverter.formatDistance(conditions.getRainfall_since_9am(), UnitConverter.DISTANCE_UNIT_MM, rainUnit, false);

                        if (!TextUtils.isEmpty(convertedRainfall)) {
                            rainView.setText(convertedRainfall);
                        }

                        final String direction = conditions.getWind_direction_compass();
                        final String windSpeed = UnitConverter.formatSpeed(conditions.getWind_speed(), UnitConverter.SPEED_UNIT_KMH, windUnit, true);
                        final String windGust = UnitConverter.formatSpeed(conditions.getWind_gust(), UnitConverter.SPEED_UNIT_KMH, windUnit, true);

                        // Builds the wind cell from whichever parts are non-empty: direction "NW",
                        // speed text S and gust text G give "NW S\nG"; without a direction it
                        // starts at the speed, and without a gust there is no second line.
                        String windString = "";

                        if (!TextUtils.isEmpty(direction)) {
                            windString += direction + " ";
                        }

                        if (!TextUtils.isEmpty(windSpeed)) {
                            windString += windSpeed;
                        }

                        if (!TextUtils.isEmpty(windGust)) {
                            windString += ("\n" + windGust);
                        }

                        // Unlike the other cells, the wind text is always set, so an entry with no
                        // direction, speed or gust shows a blank cell.
                        windView.setText(windString);

                        past24Container.addView(row);
                    }
                }
            }
        }
    }


    /**
     * Set the contents of the Almanac tile in the UI
     */
    private void populateAlmanac() {

        final View view = getView();

        if (view != null) {

            // Both start at -999 and are replaced by the long-term average minimum and maximum; if
            // almanac_items_container is missing they reach setLongTermAverages still holding
            // -999.
            Double lowestThisMonth = -999D;
            Double highestThisMonth = -999D;


            final LinearLayout almanacLayout = (LinearLayout) view.findViewById(R.id.almanac_items_container);

            if (almanacLayout != null) {

                // The item grid is cleared and re-inflated on every call, so values from an
                // earlier almanac never stay behind.
                almanacLayout.removeAllViews();

                almanacLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.almanac_items_layout, null));

                // Update the subtitle...
                String locationName = almanac.getLocationName();

                // The subtitle only changes when a location name exists; otherwise it keeps its
                // previous text.
                if (!TextUtils.isEmpty(locationName)) {
                    final TextView almanacSubtitle = (TextView) view.findViewById(R.id.almanac_subtitle);
                    if (almanacSubtitle != null) {
                        almanacSubtitle.setText("Historical records for " + locationName);
                    }
                }


                // The Almanac constant given to getFormattedValue and getFormattedDate selects the
                // almanac field; each block's comment names the field it fills.
                final AlmanacValues values = almanac.getValues();

                // set Lowest Temperature
                final TextView lowestTempValue = (TextView) almanacLayout.findViewById(R.id.almanac_lowest_this_month_value);
                final TextView lowestTempDate = (TextView) almanacLayout.findViewById(R.id.almanac_lowest_this_month_date);
                // Every almanac field, temperature or rainfall, gets both tempUnit and rainUnit;
                // the Almanac constant decides which field and which unit apply.
                lowestTempValue.setText(values.getFormattedValue(Almanac.MTD_COLDEST, tempUnit, rainUnit));
                lowestTempDate.setText(values.getFormattedDate(Almanac.MTD_COLDEST));


                // set Lowest Ever Temperature
                final TextView lowestEverValue = (TextView) almanacLayout.findViewById(R.id.almanac_lowest_ever_value);
                final TextView lowestEverDate = (TextView) almanacLayout.findViewById(R.id.almanac_lowest_ever_date);
                lowestEverValue.setText(values.getFormattedValue(Almanac.EXTREME_LOWEST, tempUnit, rainUnit));
                lowestEverDate.setText(values.getFormattedDate(Almanac.EXTREME_LOWEST));

                // set Average minimum this month
                final TextView averageMinThisMonth = (TextView) almanacLayout.findViewById(R.id.almanac_average_min_this_month_value);
                // Average fields only fill a value view; there is no date view for them.
                averageMinThisMonth.setText(values.getFormattedValue(Almanac.MTD_AVG_MIN, tempUnit, rainUnit));

                // set Average minimum long-term
                final TextView averageMinLongTerm = (TextView) almanacLayout.findViewById(R.id.almanac_average_min_long_term_value);
                // The unformatted LONGTERM_AVG_MIN value is kept as the first argument to
                // setLongTermAverages.
                lowestThisMonth = values.getValue(Almanac.LONGTERM_AVG_MIN);
                averageMinLongTerm.setText(values.getFormattedValue(Almanac.LONGTERM_AVG_MIN, tempUnit, rainUnit));

                // set Highest Temperature
                final TextView highestTempValue = (TextView) almanacLayout.findViewById(R.id.almanac_highest_this_month_value);
                final TextView highestTempDate = (TextView) almanacLayout.findViewById(R.id.almanac_highest_this_month_date);
                highestTempValue.setText(values.getFormattedValue(Almanac.MTD_HOTTEST, tempUnit, rainUnit));
                highestTempDate.setText(values.getFormattedDate(Almanac.MTD_HOTTEST));

                // set Highest Ever Temperature
                final TextView highestEverValue = (TextView) almanacLayout.findViewById(R.id.almanac_highest_ever_value);
                final TextView highestEverDate = (TextView) almanacLayout.findViewById(R.id.almanac_highest_ever_date);
                highestEverValue.setText(values.getFormattedValue(Almanac.EXTREME_HIGHEST, tempUnit, rainUnit));
                highestEverDate.setText(values.getFormattedDate(Almanac.EXTREME_HIGHEST));

                // set Average Maximum This Month
                final TextView averageMaxThisMonth = (TextView) almanacLayout.findViewById(R.id.almanac_average_max_this_month_value);
                averageMaxThisMonth.setText(values.getFormattedValue(Almanac.MTD_AVG_MAX, tempUnit, rainUnit));

                // set Average Maximum Long-term
                final TextView averageMaxLongTerm = (TextView) almanacLayout.findViewById(R.id.almanac_average_max_long_term_value);
                // The unformatted LONGTERM_AVG_MAX value is kept as the second argument to
                // setLongTermAverages.
                highestThisMonth = values.getValue(Almanac.LONGTERM_AVG_MAX);
                averageMaxLongTerm.setText(values.getFormattedValue(Almanac.LONGTERM_AVG_MAX, tempUnit, rainUnit));

                // Total rainfall this month
                final TextView totalRainMonth = (TextView) almanacLayout.findViewById(R.id.almanac_total_this_month_value);
                totalRainMonth.setText(values.getFormattedValue(Almanac.MTD_RAINFALL, tempUnit, rainUnit));

                // Wettest This Month
                final TextView wettestThisMonth = (TextView) almanacLayout.findViewById(R.id.almanac_wettest_this_month_value);
                final TextView wettestThisMonthDate = (TextView) almanacLayout.findViewById(R.id.almanac_wettest_this_month_date);
                wettestThisMonth.setText(values.getFormattedValue(Almanac.MTD_WETTEST, tempUnit, rainUnit));
                wettestThisMonthDate.setText(values.getFormattedDate(Almanac.MTD_WETTEST));

                // Wettest on Record
                final TextView wettestOnRecord = (TextView) almanacLayout.findViewById(R.id.almanac_wettest_on_record_value);
                final TextView wettestOnRecordDate = (TextView) almanacLayout.findViewById(R.id.almanac_wettest_on_record_date);
                wettestOnRecord.setText(values.getFormattedValue(Almanac.EXTREME_WETTEST, tempUnit, rainUnit));
                wettestOnRecordDate.setText(values.getFormattedDate(Almanac.EXTREME_WETTEST));

                // Average rainfall for this month (long-term)
                final TextView averageRainfallLongTerm = (TextView) almanacLayout.findViewById(R.id.almanac_average_rainfall_long_term_value);
                averageRainfallLongTerm.setText(values.getFormattedValue(Almanac.LONGTERM_AVG_RAINFALL, tempUnit, rainUnit));

            }

            // The month-to-date chart is looked up from the root view, outside the almanac grid,
            // so it receives the long-term averages even when almanac_items_container is absent.
            final MonthToDateChartView chartView = (MonthToDateChartView) view.findViewById(R.id.monthtodate_chart);

            if (chartView != null) {
                chartView.setLongTermAverages(lowestThisMonth, highestThisMonth);
            }
        }

    }


    /**
     * Rebuilds the month-to-date table from scratch like populatePast24Table: one header row with
     * temperature-unit labels, then a striped row per daily observation in list order.
     */
    private void populateMonthToDateTable() {

        final View view = getView();

        if (view != null) {
            final TableLayout monthToDateTable = (TableLayout) view.findViewById(R.id.monthtodate_table);

            if (monthToDateTable != null) {

                monthToDateTable.removeAllViews();

                final LayoutInflater inflater = LayoutInflater.from(getActivity());

                final TableRow headerRow = (TableRow) inflater.inflate(R.layout.monthtodate_header, null);

                final TextView maxTempHeader = (TextView) headerRow.findViewById(R.id.monthtodate_header_maxtemp);

                if (maxTempHeader != null) {
                    maxTempHeader.setText("MAX\nTEMP " + UnitConverter.getTemperatureUnitSymbol(tempUnit));
                }

                final TextView minTempHeader = (TextView) headerRow.findViewById(R.id.monthtodate_header_mintemp);

                if (minTempHeader != null) {
                    minTempHeader.setText("MIN\nTEMP " + UnitConverter.getTemperatureUnitSymbol(tempUnit));
                }

                monthToDateTable.addView(headerRow);


                final ArrayList<DailyObservation> observations = monthToDateObservations.getDailyObservationList();

                for (int i = 0; i < observations.size(); i++) {

                    final DailyObservation observation = observations.get(i);

                    final TableRow row = (TableRow) inflater.inflate(R.layout.monthtodate_row, null);
                    if (row != null) {

                        if (i % 2 != 0) {
                            row.setBackgroundColor(Color.argb(80, 0, 0, 0));
                        }

                        final TextView dateView = (TextView) row.findViewById(R.id.monthtodate_row_time);
                        final TextView maxTempView = (TextView) row.findViewById(R.id.monthtodate_row_maxtemp);
                        final TextView maxTempAnomalyView = (TextView) row.findViewById(R.id.monthtodate_row_maxanomaly);
                        final TextView minTempView = (TextView) row.findViewById(R.id.monthtodate_row_mintemp);
                        final TextView minTempAnomalyView = (TextView) row.findViewById(R.id.monthtodate_row_minanomaly);
                        final TextView rainView = (TextView) row.findViewById(R.id.monthtodate_row_rain9am);

                        // The date text comes from formatDayWithSuffix and then gets the same
                        // capitalize and bold-first-word treatment as the past-24 rows.
                        final String dateString = GarvilorUtils.formatDayWithSuffix(observation.getDate());

                        if (!TextUtils.isEmpty(dateString)) {
                            dateView.setText(GarvilorUtils.makeFirstWordBold(GarvilorUtils.capitalizeWords(dateString)));
                        }

                        final String maxTempString = UnitConverter.formatTemperature(observation.getMax(), UnitConverter.TEMPERATURE_UNIT_C, tempUnit, false);

                        if (!TextUtils.isEmpty(maxTempString)) {
                            maxTempView.setText(maxTempString);
                        }

                        // Anomalies go through formatTemperatureSigned rather than
                        // formatTemperature, still converting from Celsius to tempUnit.
                        final String maxAnomalyString = UnitConverter.formatTemperatureSigned(observation.getMax_anomaly(), UnitConverter.TEMPERATURE_UNIT_C, tempUnit, false, true);

                        if (!TextUtils.isEmpty(maxAnomalyString)) {
                            maxTempAnomalyView.setText(maxAnomalyString);
                        }

                        final String minTempString = UnitConverter.formatTemperature(observation.getMin(), UnitConverter.TEMPERATURE_UNIT_C, tempUnit, false);

                        if (!TextUtils.isEmpty(minTempString)) {
                            minTempView.setText(minTempString);
                        }

                        final String minAnomalyString = UnitConverter.formatTemperatureSigned(observation.getMin_anomaly(), UnitConverter.TEMPERATURE_UNIT_C, tempUnit, false, true);

                        if (!TextUtils.isEmpty(minAnomalyString)) {
                            minTempAnomalyView.setText(minAnomalyString);
                        }

                        // This table passes true as the last formatDistance flag, where the
                        // past-24 table passes false.
                        final String rainfallString = UnitConverter.formatDistance(observation.getRainfall(), UnitConverter.DISTANCE_UNIT_MM, rainUnit, true);

                        if (!TextUtils.isEmpty(rainfallString)) {
                            rainView.setText(rainfallString);
                        }

                        monthToDateTable.addView(row);
                    }
                }
            }
        }
    }

    /**
     * Labels six legend positions with evenly spaced temperatures from getPast24TempRange. Both
     * ends are multiples of five, so the span divides by five exactly: a range of 10 to 30 gives a
     * step of 4 and labels 10, 14, 18, 22, 26 and 30, each followed by the temperature unit
     * symbol.
     */
    private void setPast24TempLegend() {
        final View view = getView();

        if (view != null) {
            final Integer[] range = getPast24TempRange();

            final Integer[] textViewIds = new Integer[]{
                    R.id.past24_temp_legend_0,
                    R.id.past24_temp_legend_1,
                    R.id.past24_temp_legend_2,
                    R.id.past24_temp_legend_3,
                    R.id.past24_temp_legend_4,
                    R.id.past24_temp_legend_5
            };

            if (range != null) {

                for (int i = 0; i < 6; i++) {
                    // Integer arithmetic throughout; at i = 5 the label equals range[1].
                    int temp = (range[0] + ((range[1] - range[0]) / 5) * i);

                    TextView tmpTextView = (TextView) view.findViewById(textViewIds[i]);

                    tmpTextView.setText(temp + UnitConverter.getTemperatureUnitSymbol(tempUnit));
                }

            }
        }
    }

    /**
     * Same six-label scheme as setPast24TempLegend over getMonthToDateTempRange; a range of -5 to
     * 25 gives step 6 and labels -5, 1, 7, 13, 19 and 25.
     */
    private void setMonthToDateTempLegend() {
        final View view = getView();

        if (view != null) {
            final Integer[] range = getMonthToDateTempRange();

            final Integer[] textViewIds = new Integer[]{
                    R.id.monthtodate_temp_legend_0,
                    R.id.monthtodate_temp_legend_1,
                    R.id.monthtodate_temp_legend_2,
                    R.id.monthtodate_temp_legend_3,
                    R.id.monthtodate_temp_legend_4,
                    R.id.monthtodate_temp_legend_5
            };

            if (range != null) {

                for (int i = 0; i < 6; i++) {
                    int temp = (range[0] + ((range[1] - range[0]) / 5) * i);

                    TextView tmpTextView = (TextView) view.findViewById(textViewIds[i]);

                    tmpTextView.setText(temp + UnitConverter.getTemperatureUnitSymbol(tempUnit));
                }

            }
        }
    }

    /**
     * Labels six rain legend positions from zero to getPast24RainScaleMax in equal fifths: a
     * maximum of 15 gives 0, 3, 6, 9, 12, 15, and the smallest possible maximum of 5 gives 0 to 5
     * in steps of 1.
     */
    private void setPast24RainLegend() {
        final View view = getView();

        if (view != null) {

            final Integer[] textViewIds = new Integer[]{
                    R.id.past24_rain_legend_0,
                    R.id.past24_rain_legend_1,
                    R.id.past24_rain_legend_2,
                    R.id.past24_rain_legend_3,
                    R.id.past24_rain_legend_4,
                    R.id.past24_rain_legend_5
            };

            float maxRain = getPast24RainScaleMax();

            for (int i = 0; i < 6; i++) {

                int rain = (int) ((maxRain / 5) * i);

                String rainString = rain + UnitConverter.getDistanceUnitSymbol(rainUnit);

                TextView tmpTextView = (TextView) view.findViewById(textViewIds[i]);

                tmpTextView.setText(rainString);
            }

        }

    }

    /**
     * Same rain labelling as setPast24RainLegend, scaled by getMonthToDateRainScaleMax instead.
     */
    private void setMonthToDateRainLegend() {
        final View view = getView();

        if (view != null) {

            final Integer[] textViewIds = new Integer[]{
                    R.id.monthtodate_rain_legend_0,
                    R.id.monthtodate_rain_legend_1,
                    R.id.monthtodate_rain_legend_2,
                    R.id.monthtodate_rain_legend_3,
                    R.id.monthtodate_rain_legend_4,
                    R.id.monthtodate_rain_legend_5
            };

            float maxRain = getMonthToDateRainScaleMax();

            for (int i = 0; i < 6; i++) {

                // The scale maximum is always a whole multiple of five, so maxRain / 5 is a whole
                // number and the int cast loses nothing.
                int rain = (int) ((maxRain / 5) * i);

                String rainString = rain + UnitConverter.getDistanceUnitSymbol(rainUnit);

                TextView tmpTextView = (TextView) view.findViewById(textViewIds[i]);

                tmpTextView.setText(rainString);
            }

        }

    }


    /**
     * Returns a rain axis maximum in rainUnit that is a multiple of five and above every reading.
     * Each since-9am reading is converted from millimetres before comparison, then max is rounded:
     * for max 13.3, 13.3 + 105 rounds to 118, dividing and multiplying by five gives 115, and
     * subtracting 100 leaves 15.
     */
    private float getPast24RainScaleMax() {
        // Starting at 0 makes 5 the smallest possible result: 0 + 105 = 105, which stays 105
        // through the division and multiplication, minus 100.
        float max = 0;

        for (int i = 0; i < past24Conditions.size(); i++) {

            Conditions conditions = past24Conditions.get(i);

            double rainfall = conditions.getRainfall_since_9am();

            double convertedRain = UnitConverter.convertDistance(rainfall, UnitConverter.DISTANCE_UNIT_MM, rainUnit);


            // Each time a reading reaches the current max, max becomes that reading plus one, so
            // it stays above every reading seen; readings 3.0 then 3.5 leave max at 4, since 3.5
            // is below 4.
            if (convertedRain >= max) {
                max = (float) convertedRain + 1;
            }
        }

        // Round the result to the nearest 5mm and increase by a multiple of 5
        return Math.round(max + 105) / 5 * 5 - 100;
    }

    /**
     * Month-to-date version of getPast24RainScaleMax over daily rainfall, with the same
     * max-plus-one tracking and rounding; a null observation list leaves max at 0 and gives a
     * scale of 5.
     */
    private float getMonthToDateRainScaleMax() {
        float max = 0;

        final ArrayList<DailyObservation> observations = monthToDateObservations.getDailyObservationList();

        if (observations != null) {
            for (int i = 0; i < observations.size(); i++) {

                DailyObservation observation = observations.get(i);

                Double rainfall = observation.getRainfall();

                double convertedRain = UnitConverter.convertDistance(rainfall, UnitConverter.DISTANCE_UNIT_MM, rainUnit);

                if (convertedRain >= max) {
                    max = (float) convertedRain + 1;
                }
            }
        }

        // Round the result to the nearest 5mm and increase by a multiple of 5
        return Math.round(max + 105) / 5 * 5 - 100;
    }


    /**
     * true makes the past-24 container clickable with a fresh Past24ToggleListener built with this
     * fragment and the root view; false only turns clickability off and leaves any earlier
     * listener attached.
     */
    private void setPast24ClickEnabled(boolean enabled) {

        final View view = getView();

        if (view != null) {

            LinearLayout toggleLayout = (LinearLayout) view.findViewById(R.id.past24_container);

            if (enabled) {
                if (toggleLayout != null) {
                    toggleLayout.setClickable(true);
                    toggleLayout.setOnClickListener(new Past24ToggleListener(this, view));
                }
            } else {
                if (toggleLayout != null) {
                    toggleLayout.setClickable(false);
                }
            }
        }
    }

    /**
     * Same pattern as setPast24ClickEnabled for the month-to-date container, using a
     * MonthToDateToggleListener.
     */
    private void setMonthToDateClickEnabled(boolean enabled) {

        final View view = getView();

        if (view != null) {

            final LinearLayout toggleLayout = (LinearLayout) view.findViewById(R.id.monthtodate_container);

            if (enabled) {
                if (toggleLayout != null) {
                    toggleLayout.setClickable(true);
                    toggleLayout.setOnClickListener(new MonthToDateToggleListener(this, view));
                }
            } else {
                if (toggleLayout != null) {
                    toggleLayout.setClickable(false);
                }
            }
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacFragment", "onCreateView()");

        setHasOptionsMenu(true);

        // Reads the location from the fragment arguments under its parcelable key; a value of
        // another type is logged and leaves location as it was, and with no arguments location is
        // also untouched, so a retained instance keeps any earlier one.
        final Bundle args = getArguments();
        if (args != null) {
            try {
                location = (GarvilorLocation) args.getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
            } catch (ClassCastException e) {
                AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacFragment", "Could not cast GarvilorLocation");
            }

            if (location != null) {
                AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacFragment", "Got GarvilorLocation: " + location.getLocationType() + ", " + location.getLocationCode());
            }
        }

        // Inflated with attachToRoot false; the fragment's container adds the returned view
        // itself.
        final View view = inflater.inflate(R.layout.almanac_layout, viewGroup, false);

        final Past24HoursChartView past24ChartView = (Past24HoursChartView) view.findViewById(R.id.past_24hours_chart);
        // Both charts are switched to software layers; the lookups have no null checks, so
        // almanac_layout has to contain both chart ids.
        past24ChartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final MonthToDateChartView monthToDateView = (MonthToDateChartView) view.findViewById(R.id.monthtodate_chart);
        monthToDateView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SwipeRefreshLayout layout;
        // The id from getRefreshViewId has to name a SwipeRefreshLayout in this view, since the
        // cast and the following calls are unchecked.
        layout = (SwipeRefreshLayout) view.findViewById(getRefreshViewId());
        layout.setColorSchemeResources(R.color.refresh_color_primary,R.color.refresh_color_2,R.color.refresh_color_3);
        layout.measure(View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY));
        // Pull-to-refresh events go to a RefreshForwarder built with this fragment.
        layout.setOnRefreshListener(new RefreshForwarder(this));

    }

    /**
     * Queues a request for the history URL of the current location, parsed into a Weather object,
     * with results sent to an AlmanacWeatherListener and failures to an AlmanacErrorListener.
     * Nothing happens without a location; without a host the request is built but never queued.
     * When silent is false the base-class setUpdating(true) is also called.
     */
    final void fetchAlmanac(boolean silent) {

        if (location != null) {

            final GsonRequest<Weather> almostGsonRequest = new GsonRequest<Weather>(GarvilorUrlBuilder.buildHistoryUrl(getActivity(), location.getLocationType(), location.getLocationCode()).toString(), Weather.class, null,
                    new AlmanacWeatherListener(this), new AlmanacErrorListener(this));

            // This tag matches the string onDetach passes to cancelRequests and the one
            // getKeyPrefix returns; changing one without the others breaks cancellation.
            almostGsonRequest.setTag("AlmanacFragment");

            if (host != null) {
                host.addRequest(almostGsonRequest);

                if (!silent)
                    setUpdating(true);
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        AppLog.logDebug(Log.DEBUG, "GarvilorAlmanacFragment", "onAttach()");

        super.onAttach(activity);

        // The cast throws ClassCastException if the activity does not implement FragmentHost, so
        // every activity hosting this fragment has to implement it.
        host = (FragmentHost) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Pending requests tagged AlmanacFragment are cancelled before host is cleared, because
        // host is the only route to them from here.
        if (host != null) {
            host.cancelRequests("AlmanacFragment");
        }

        host = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * Reports a UI event to the host with the fixed strings "ui_action" and "obs_hist" followed by
     * action; dropped while detached.
     */
    void sendUiAction(final String action) {
        if (host != null) {
            host.trackEvent("ui_action", "obs_hist", action);
        }
    }

    /**
     * Forwards the screen name to the host; dropped while detached.
     */
    private void trackScreen(final String screenName) {
        if (host != null) {
            host.trackScreen(screenName);
        }
    }

    /**
     * Computes the past-24 temperature axis in tempUnit: the lowest and highest converted
     * readings, each truncated to int by intValue, then the minimum floored and the maximum raised
     * to multiples of five. Adding 100 before dividing keeps values down to -100 positive, so
     * Java's integer division, which truncates toward zero, acts as a floor.
     */
    private Integer[] getPast24TempRange() {
        Integer[] range = null;

        if (past24Conditions != null) {
            int size = past24Conditions.size();

            // These starting bounds are overtaken by any reading that lies between them.
            int min = 100;
            int max = -100;

            // temp keeps its previous value when a conversion returns null, so a missing reading
            // repeats the one before it, or counts as 0 for the first entry; null entries are
            // skipped entirely.
            Integer temp = 0;

            for (int i = 0; i < size; i++) {
                Conditions conditions = past24Conditions.get(i);

                if (conditions != null) {

                    Double convertedTemp = UnitConverter.convertTemperature(conditions.getTemperature(), UnitConverter.TEMPERATURE_UNIT_C, tempUnit);
                    if (convertedTemp != null) {
                        temp = convertedTemp.intValue();
                    }

                    if (temp < min) {
                        min = temp;
                    }

                    if (temp > max) {
                        max = temp;
                    }
                }
            }

            range = new Integer[]{min, max};

            // Round the result to the nearest 5 and add a multiple of 5
            range[0] = Math.round(range[0] + 100) / 5 * 5 - 100;
            // For readings 13 to 27: 13 + 100 = 113 becomes 110 after dividing and multiplying by
            // five, giving 10; 27 + 105 = 132 becomes 130, giving 30. The extra 5 on the top end
            // moves a maximum already on a multiple of five up, so 25 becomes 30, while a minimum
            // of -3 floors to -5.
            range[1] = Math.round(range[1] + 105) / 5 * 5 - 100;

        } else {
            // With no list the range is 0 to 0; refreshViews only reaches the legend when the list
            // has more than one entry.
            range = new Integer[]{0, 0};
        }

        return range;
    }

    /**
     * Month-to-date temperature axis built from each observation's min and max for tempUnit. Null
     * values count as 0.0, values of -999 or below are ignored, and each accepted value is rounded
     * with Math.round before the same five-step rounding as getPast24TempRange.
     */
    private Integer[] getMonthToDateTempRange() {
        Integer[] range;

        final ArrayList<DailyObservation> observations = monthToDateObservations.getDailyObservationList();

        int min = 100;
        int max = -100;

        Double minTemp, maxTemp;

        if (observations != null) {
            int size = observations.size();


            for (int i = 0; i < size; i++) {

                minTemp = observations.get(i).getMin(tempUnit);
                maxTemp = observations.get(i).getMax(tempUnit);

                if (minTemp == null) {
                    minTemp = 0.0;
                }

                if (maxTemp == null) {
                    maxTemp = 0.0;
                }

                // The unrounded value is compared against the already rounded bound: 12.4 replaces
                // a min of 13 and is stored as 12.
                if ((minTemp < min) && (minTemp > -999)) {
                    min = (int) Math.round(minTemp);
                }

                if ((maxTemp > max) && (maxTemp > -999)) {
                    max = (int) Math.round(maxTemp);
                }

            }
        }

        // With a null observation list the bounds stay at 100 and -100, which the rounding below
        // turns into 100 and -95.
        range = new Integer[]{min, max};

        // Round the result to the nearest 5 and add a multiple of 5
        range[0] = Math.round(range[0] + 100) / 5 * 5 - 100;
        range[1] = Math.round(range[1] + 105) / 5 * 5 - 100;


        return range;
    }


    /**
     * Returns the observation-history menu string, or null once isDetached reports the fragment
     * detached.
     */
    @Override
    public String getSubtitle() {
        String subtitle = null;
        if (!isDetached()) {
            subtitle = getString(R.string.menu_obshistory);
        }
        return subtitle;
    }


    @Override
    public String getLogTag() {
        return "GarvilorAlmanacFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.id.past24_scroller;
    }

    @Override
    protected int getRefreshViewId() {
        return R.id.past24_swiperefresh;
    }

    /**
     * The same string as the request tag set in fetchAlmanac and cancelled in onDetach.
     */
    @Override
    protected String getKeyPrefix() {
        return "AlmanacFragment";
    }
}
