/*
 * Feeds the rows of a forecast widget's collection view from forecast JSON stored per widget id,
 * as either hourly point forecasts or daily forecasts. The host calls onCreate first, which reads
 * the temperature unit preference. Each onDataSetChanged then reads the widget's list type, parses
 * the stored data and fills the matching list, the location and, for hourly rows, the sunrise and
 * sunset parts. getCount and getViewAt both read whichever list the hourly flag selects. Each row
 * is a RemoteViews that alternates between two layouts by position parity and falls back to a
 * blank icon when no icon matches.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.icons.WeatherIcons;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Forecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Location;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.PointForecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class ForecastRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Identifies the widget whose stored preferences are read; it is INVALID_APPWIDGET_ID when the
     * intent carried no id.
     */
    private int appWidgetId;
    private Context appContext;
    /**
     * Only the list selected by hourly is refreshed in onDataSetChanged; the other keeps whatever
     * it last held.
     */
    private ArrayList<PointForecast> hourlyForecasts;
    private ArrayList<Forecast> dailyForecasts;

    /**
     * Temperature unit code. It is reset to TEMPERATURE_UNIT_C in onCreate before the stored
     * preference is parsed.
     */
    private int units = UnitConverter.TEMPERATURE_UNIT_C;
    /**
     * Read by buildHourlyView as sunrise hour and minute at indices 0 and 1 and sunset hour and
     * minute at indices 2 and 3; it is set only on hourly refreshes.
     */
    private Integer[] sunTimes;
    /**
     * Starts true, so until the first onDataSetChanged the empty hourly list is what gets counted.
     */
    private boolean hourly = true;
    /**
     * Supplies the local current date for daily day labels; onDataSetChanged assigns it from the
     * parsed WeatherDetails.
     */
    private Location location = null;

    public ForecastRemoteViewsFactory(Context appContext, Intent intent) {
        this.appContext = appContext;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // This runs before onDataSetChanged, so it always logs the initial value true.
        AppLog.logDebug(Log.DEBUG, "GarvilorForecastWidgetService", "Hourly: " + hourly);

        hourlyForecasts = new ArrayList<PointForecast>();
        dailyForecasts = new ArrayList<Forecast>();
    }

    @Override
    public int getCount() {
        // The count must come from the same list getViewAt reads, which is why both branch on the
        // same flag.
        return hourly ? hourlyForecasts.size() : dailyForecasts.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        return hourly ? buildHourlyView(position) : buildDailyView(position);
    }

    /**
     * Every field starts as "-", so a position past the list or a null forecast still yields a row
     * of dashes with a blank icon.
     */
    private RemoteViews buildDailyView(int position) {

        AppLog.logDebug(Log.DEBUG, "GarvilorForecastWidgetService",
                "getDailyViewAt: " + position);

        int max;
        int min;
        String minlabel = "-";
        String maxlabel = "-";
        String iconPhrase = "-";
        String day = "-";
        String forDate = "-";

        Integer iconIndex = null;

        if (position < dailyForecasts.size()) {
            Forecast forecast = dailyForecasts.get(position);
            if (forecast != null) {

                min = forecast.getMin();
                // Values of -999 or below count as missing. A min of -999 leaves "-", while 12 is
                // converted from Celsius to the chosen unit. Daily labels carry no unit symbol,
                // unlike the hourly temperature.
                if (min > -999) {
                    minlabel = String.valueOf(
                            UnitConverter.convertTemperature(min, UnitConverter.TEMPERATURE_UNIT_C, units));
                }

                max = forecast.getMax();
                if (max > -999) {
                    maxlabel = String.valueOf(
                            UnitConverter.convertTemperature(max, UnitConverter.TEMPERATURE_UNIT_C, units));
                }

                iconPhrase = forecast.getIcon_phrase();
                String url = forecast.getIcon_filename();

                if (!TextUtils.isEmpty(url)) {
                    // Builds the icon key from the file name: "Mostly Sunny.png" becomes
                    // "mostly_sunny". A key missing from the map gives a null index, and the row
                    // then shows the blank drawable.
                    String iconKey =
                            url.replace(".png", "").replace(".gif", "")
                                    .replace(" ", "_").toLowerCase();

                    iconIndex = WeatherIcons.mediumIcons.get(iconKey);
                }
                // date for
                Calendar currentDate = location.getLocalCurrentDate();
                forDate = GarvilorUtils.getDayLabel(forecast.getDate().getTime(), currentDate);

                // date
                Calendar fc = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
                fc.setTime(forecast.getDate());
                int dayNo = fc.get(Calendar.DAY_OF_MONTH);
                day = dayNo + GarvilorUtils.ordinalSuffix(dayNo) + " "
                        + GarvilorUtils.capitalize(GarvilorUtils.formatDateUtc(fc.getTime(), "MMMM yyyy"));

            }

        }

        int layout;
        // Odd positions use the alternate layout, so consecutive rows alternate between two
        // layouts.
        if ((position % 2) == 1) {
            layout = R.layout.widget_forecast_item_alt;
        } else {
            layout = R.layout.widget_forecast_item;
        }

        RemoteViews views = new RemoteViews(appContext.getPackageName(), layout);
        views.setTextViewText(R.id.forecast_min, minlabel);
        views.setTextViewText(R.id.forecast_max, maxlabel);
        views.setTextViewText(R.id.forecast_date_for, forDate);
        views.setTextViewText(R.id.forecast_day, day);
        views.setTextViewText(R.id.forecast_precis, iconPhrase);

        if (iconIndex != null) {
            views.setImageViewResource(R.id.forecast_icon, iconIndex);
        } else {
            views.setImageViewResource(R.id.forecast_icon, R.drawable.blank);
        }

        return views;
    }

    /**
     * Builds an hourly row with the same dash defaults as the daily row. The temperature gets a
     * unit symbol, and times outside sunrise to sunset get night icons.
     */
    private RemoteViews buildHourlyView(int position) {
        AppLog.logDebug(Log.DEBUG, "GarvilorForecastWidgetService",
                "getHourlyViewAt: " + position);

        int temp;
        String templabel = "-";
        String iconPhrase = "-";
        String time = "-";

        Integer iconIndex = null;

        if (position < hourlyForecasts.size()) {
            PointForecast forecast = hourlyForecasts.get(position);
            if (forecast != null) {

                temp = forecast.getTemperature();
                if (temp > -999) {
                    templabel = UnitConverter.convertTemperature(temp, UnitConverter.TEMPERATURE_UNIT_C, units)
                            + UnitConverter.getTemperatureUnitSymbol(units);
                }

                iconPhrase = forecast.getIcon_phrase();
                String url = forecast.getIcon_filename();

                // Stays false when the forecast has no local time, so such rows use day icons.
                boolean isNight = false;
                Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
                Date forecastTime = forecast.getLocal_time();
                if (forecastTime != null) {
                    today.setTime(forecastTime);
                    // Both calendars start on the forecast's own day, so sunrise and sunset are
                    // placed on that day. The clone must be taken before today is moved to
                    // sunrise. With parts {6,30,18,45}, a 19:00 forecast is not before 18:45, so
                    // it counts as night. Because both bounds are strict, a time exactly at
                    // sunrise is also night.
                    Calendar endSunrise = (Calendar) today.clone();
                    today.set(Calendar.HOUR_OF_DAY, sunTimes[0]);
                    today.set(Calendar.MINUTE, sunTimes[1]);
                    long fromSunrise = today.getTimeInMillis();
                    endSunrise.set(Calendar.HOUR_OF_DAY, sunTimes[2]);
                    endSunrise.set(Calendar.MINUTE, sunTimes[3]);
                    long toSunset = endSunrise.getTimeInMillis();
                    isNight = !(forecastTime.getTime() > fromSunrise && forecastTime.getTime() < toSunset);
                }

                if (!TextUtils.isEmpty(url)) {
                    String iconKey =
                            url.replace(".png", "").replace(".gif", "")
                                    .replace(" ", "_").toLowerCase();

                    // Night rows look up nightMediumIcons only; a key missing there gives the
                    // blank icon and does not fall back to the day set.
                    iconIndex = isNight ? WeatherIcons.nightMediumIcons.get(iconKey) : WeatherIcons.mediumIcons.get(iconKey);
                }

                // date
                time = GarvilorUtils.formatDateUtc(forecast.getLocal_time(), "ha EE").replace(" ", "\n");

            }

        }

        int layout;
        if ((position % 2) == 1) {
            layout = R.layout.widget_hourly_forecast_item_alt;
        } else {
            layout = R.layout.widget_hourly_forecast_item;
        }

        RemoteViews views = new RemoteViews(appContext.getPackageName(), layout);
        views.setTextViewText(R.id.forecast_temp, templabel);
        views.setTextViewText(R.id.forecast_time, GarvilorUtils.makeFirstWordBold(GarvilorUtils.capitalizeWords(time)));
        views.setTextViewText(R.id.forecast_precis, iconPhrase);

        if (iconIndex != null) {
            views.setImageViewResource(R.id.forecast_icon, iconIndex);
        } else {
            views.setImageViewResource(R.id.forecast_icon, R.drawable.blank);
        }

        return views;
    }

    @Override
    public int getViewTypeCount() {
        // Four layouts in all: the daily item and the hourly item, each in a plain and an
        // alternate form.
        return 4;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        AppLog.logDebug(Log.DEBUG, "GarvilorForecastWidgetService", "onCreate");
        // Only the unit is read here and onDataSetChanged never re-reads it, so a unit change
        // applies only once the host creates a new factory.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Reset first so units stays Celsius when no preferences object is returned.
        units = UnitConverter.TEMPERATURE_UNIT_C;

        if (prefs != null) {
            String uoTemp = prefs.getString("UnitsTemperature", "c");
            units = UnitConverter.parseTemperatureUnit(uoTemp);
        }

    }

    @Override
    public void onDataSetChanged() {
        // The list type is re-read on every refresh, so switching a widget between hourly and
        // daily takes effect on its next data change. Any value other than "hourly", including
        // null, selects daily.
        hourly = "hourly".equals(AppPreferences.getInstance().getWidgetListType(appContext, appWidgetId));
        if (!hourly) {
            // If parsing or the details lookup yields null, the previous list and location stay in
            // place.
            Weather weather = GarvilorUrlBuilder.parseWeather(
                    AppPreferences.getInstance().getWidgetForecastData(appContext, appWidgetId));

            if (weather != null) {
                WeatherDetails weatherDetails = weather.getWeatherDetails();
                if (weatherDetails != null) {
                    dailyForecasts = weatherDetails.getLocalForecastList();
                    location = weatherDetails;
                }
            }

            // Ensures getCount and getViewAt never see a null list, for example when the stored
            // data had no local forecast list.
            if (dailyForecasts == null) {
                dailyForecasts = new ArrayList<Forecast>();
            }
        } else {

            Weather weather = GarvilorUrlBuilder.parseWeather(
                    AppPreferences.getInstance().getWidgetForecastData(appContext, appWidgetId));

            if (weather != null) {
                WeatherDetails weatherDetails = weather.getWeatherDetails();
                if (weatherDetails != null) {
                    hourlyForecasts = weatherDetails.getPointForecastList(24);
                    // Sun times are refreshed together with the hourly list because
                    // buildHourlyView indexes sunTimes for every row that has a local time.
                    sunTimes = GarvilorUtils.getTimeParts(weatherDetails.getSunriseTime(),
                            weatherDetails.getSunsetTime());
                    location = weatherDetails;
                }
            }

            if (hourlyForecasts == null) {
                hourlyForecasts = new ArrayList<PointForecast>();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Releases both lists when the host destroys the factory.
        dailyForecasts = null;
        hourlyForecasts = null;
    }

}
