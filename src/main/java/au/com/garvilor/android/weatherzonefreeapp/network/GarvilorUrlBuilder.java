package au.com.garvilor.android.weatherzonefreeapp.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.Calendar;
import java.util.TimeZone;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.CalendarDeserializer;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.TimeZoneDeserializer;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
 * Builds the URLs of the JSON weather API. A place is sent as lt (location type) and lc
 * (location code); the other parameters name the sections the answer carries.
 */
public class GarvilorUrlBuilder {

    static final String JSON_API = "http://data.forecast.example/json/";

    /** Format of every date the API sends (local times as wall-clock time with offset +0000). */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    static final Gson GSON = new GsonBuilder()
            .setDateFormat(DATE_FORMAT)
            .registerTypeAdapter(TimeZone.class, new TimeZoneDeserializer())
            .registerTypeAdapter(Calendar.class, new CalendarDeserializer())
            .create();

    private static Uri.Builder place(String locationType, String locationCode) {
        return Uri.parse(JSON_API).buildUpon()
                .appendQueryParameter("lt", locationType)
                .appendQueryParameter("lc", locationCode);
    }

    /** Current conditions at the place and its nearby stations. */
    public static Uri buildObservationsUrl(Context context, String locationType, String locationCode) {
        return place(locationType, locationCode).appendQueryParameter("obs", "1").build();
    }

    /** Daily, part-day and district forecasts, plus the radar covering the place. */
    public static Uri buildExtendedForecastUrl(Context context, String locationType, String locationCode) {
        return place(locationType, locationCode).appendQueryParameter("fc", "7")
                .appendQueryParameter("pdf", "1").appendQueryParameter("dist", "1")
                .appendQueryParameter("images", "radar").build();
    }

    /** Daily forecasts with moon and sun times, point forecasts, marine outlook, tides, radar. */
    public static Uri buildForecastUrl(Context context, String locationType, String locationCode) {
        return place(locationType, locationCode).appendQueryParameter("fc", "7")
                .appendQueryParameter("pf", "24").appendQueryParameter("marine", "1")
                .appendQueryParameter("tides", "1").appendQueryParameter("images", "radar").build();
    }

    /** Past 24 hours of observations, month-to-date daily observations, extremes and almanac. */
    public static Uri buildHistoryUrl(Context context, String locationType, String locationCode) {
        return place(locationType, locationCode).appendQueryParameter("hist", "1").build();
    }

    /** Current warnings; with cacheBust the answer is asked for fresh. */
    public static Uri buildWarningsUrl(Context context, String locationType, String locationCode, boolean cacheBust) {
        Uri.Builder builder = place(locationType, locationCode).appendQueryParameter("warn", "1");
        if (cacheBust) {
            builder.appendQueryParameter("cb", String.valueOf(System.currentTimeMillis()));
        }
        return builder.build();
    }

    /** The 28-day rainfall outlook. */
    public static Uri buildRainDatesUrl(Context context, String locationType, String locationCode) {
        return place(locationType, locationCode).appendQueryParameter("rd", "28").build();
    }

    /** The synoptic chart series. */
    public static Uri buildSynopticImagesUrl(Context context, String locationType, String locationCode) {
        return place(locationType, locationCode).appendQueryParameter("images", "synoptic").build();
    }

    /** Snow report, conditions and forecasts of the ski resort at a position. */
    public static Uri buildSnowForecastUrl(Context context, float latitude, float longitude) {
        return Uri.parse(JSON_API).buildUpon().appendQueryParameter("lt", "SNOW")
                .appendQueryParameter("lat", String.valueOf(latitude))
                .appendQueryParameter("lon", String.valueOf(longitude))
                .appendQueryParameter("snow", "1").appendQueryParameter("obs", "1")
                .appendQueryParameter("fc", "7").appendQueryParameter("pdf", "1")
                .appendQueryParameter("dist", "1").build();
    }

    /** The alpine region's snow summary. */
    public static Uri buildStateSnowSummaryUrl(Context context) {
        return Uri.parse(JSON_API).buildUpon().appendQueryParameter("lt", "SNOW")
                .appendQueryParameter("summary", "alpine").build();
    }

    /** Daily forecasts of several places of one type in one answer. */
    public static Uri buildMultiLocationUrl(Context context, String locationType, String[] locationCodes) {
        return place(locationType, TextUtils.join(",", locationCodes))
                .appendQueryParameter("fc", "7").build();
    }

    /**
     * Parses a JSON weather answer; null for a null, empty or malformed string.
     */
    public static Weather parseWeather(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, Weather.class);
        } catch (JsonParseException e) {
            AppLog.logWarning("GarvilorUrlBuilder", "Could not parse weather: " + e.getMessage());
            return null;
        }
    }
}
