/*
 * Exposes the app's weather SQLite tables through an Android ContentProvider: a static UriMatcher
 * turns each request path into an integer code, and query, insert, update, delete and getType each
 * switch on that code to pick a table. Plain table paths allow insert, update, delete and query
 * with the caller's own selection. Paths ending in a location type and code, or a radar code, zoom
 * and resolution, can only be queried; they get a where clause built from those path segments,
 * sometimes an update-time cutoff, and often a forced sort. Static projection maps translate
 * requested column names into SQL expressions, including aliased columns from self-joins, and the
 * database comes from a helper created in onCreate.
 */
package au.com.garvilor.android.weatherzoneplus.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.util.HashMap;

public class GarvilorContentProvider extends ContentProvider {
    private static final String TAG = "GarvilorContentProvider";

    /**
     * Maps a content URI to an integer code. The same codes are the case labels in query, insert,
     * update, delete and getType, so a code changed here has to change in each of those switches
     * as well. Paths that were never added match nothing and fall to each switch's default branch,
     * which throws IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Each map translates a column name a caller may request into the SQL expression the query
     * builder emits. They are filled once in the static block and shared by every provider
     * instance. Most entries map a name to itself; the maps used by join queries qualify names
     * with a table or alias, or rename them with AS.
     */
    private static HashMap<String, String> conditionsProjectionMap;
    private static HashMap<String, String> historicalObsProjectionMap;
    private static HashMap<String, String> extremesProjectionMap;
    private static HashMap<String, String> dailyObsProjectionMap;
    private static HashMap<String, String> almanacProjectionMap;
    private static HashMap<String, String> marineProjectionMap;
    private static HashMap<String, String> tidesProjectionMap;
    private static HashMap<String, String> forecastsProjectionMap;
    private static HashMap<String, String> forecastsDistrictProjectionMap;
    private static HashMap<String, String> forecastsSunProjectionMap;
    private static HashMap<String, String> forecastsMoonProjectionMap;
    private static HashMap<String, String> forecastsPointIconProjectionMap;
    private static HashMap<String, String> forecastsUpdateProjectionMap;
    private static HashMap<String, String> historicalObsUpdateProjectionMap;
    private static HashMap<String, String> radarFramesUpdateProjectionMap;
    private static HashMap<String, String> warningsProjectionMap;
    private static HashMap<String, String> newsProjectionMap;
    private static HashMap<String, String> locationPreferencesProjectionMap;
    private static HashMap<String, String> districtForecastsProjectionMap;
    private static HashMap<String, String> pointForecastsProjectionMap;
    private static HashMap<String, String> adProvidersProjectionMap;
    private static HashMap<String, String> radarsProjectionMap;
    private static HashMap<String, String> widgetDataProjectionMap;
    private static HashMap<String, String> recentLocationsProjectionMap;
    private static HashMap<String, String> radarFramesProjectionMap;

    /**
     * The only instance field. It is created in onCreate, and each CRUD method asks it for a
     * readable or writable database when it runs rather than keeping one open in a field.
     */
    private GarvilorDatabaseHelper dbHelper;

    static {
        // NO_MATCH is the root code, so uriMatcher.match returns that value for any path not added
        // below, and no switch in this class has a case for it.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Every path uses the same authority string, so a URI with a different authority never
        // matches. Code 2 is a plain table path, which is accepted by query, insert, update,
        // delete and getType alike.
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "location_preferences", 2);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "conditions", 3);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "forecasts", 4);
        // A '*' matches exactly one path segment of any text. The APLOC and TWCID forms share one
        // code, and query passes the literal second segment on as loc_type. For example,
        // 'forecasts/TWCID/abc' has getPathSegments() [forecasts, TWCID, abc], so the filter uses
        // loc_type 'TWCID' and loc_code 'abc'.
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "forecasts/APLOC/*", 16);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "forecasts/TWCID/*", 16);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "point_forecasts/APLOC/*", 17);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "point_forecasts/TWCID/*", 17);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "conditions/APLOC/*", 18);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "conditions/TWCID/*", 18);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "sun_times/APLOC/*", 19);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "sun_times/TWCID/*", 19);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "moon/APLOC/*", 39);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "moon/TWCID/*", 39);
        // These paths carry one extra leading segment, so query reads loc_type and loc_code from
        // segments 2 and 3. For example, 'update_times/forecasts/APLOC/abc' splits into
        // [update_times, forecasts, APLOC, abc].
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "update_times/forecasts/APLOC/*", 20);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "update_times/forecasts/TWCID/*", 20);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "update_times/historical_obs/APLOC/*", 22);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "update_times/historical_obs/TWCID/*", 22);
        // The three wildcards carry radar code, zoom and resolution. Query reads them from
        // segments 2, 3 and 4 because 'update_times' and 'radar_frames' take the first two
        // positions.
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "update_times/radar_frames/*/*/*", 27);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "district_forecasts", 7);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "warnings", 6);

        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "warnings/APLOC/*", 23);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "warnings/TWCID/*", 23);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "news", 40);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "ad_providers", 5);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "radars", 8);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "radars/APLOC/*", 25);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "radars/TWCID/*", 25);
        // Both the bare path and a path with one extra trailing segment give code 9. Any text
        // after the slash therefore has no effect on which branch handles the request.
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "search_suggest_query", 9);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "search_suggest_query/*", 9);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "point_forecasts", 12);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "historical_obs", 13);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "historical_obs/APLOC/*", 21);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "historical_obs/TWCID/*", 21);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "extremes", 29);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "extremes/APLOC/*", 30);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "extremes/TWCID/*", 30);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "daily_obs", 31);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "daily_obs/APLOC/*", 32);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "daily_obs/TWCID/*", 32);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "almanac", 33);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "almanac/APLOC/*", 34);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "almanac/TWCID/*", 34);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "marine", 35);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "marine/APLOC/*", 36);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "marine/TWCID/*", 36);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "tides", 37);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "tides/APLOC/*", 38);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "tides/TWCID/*", 38);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "widget_data", 14);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "recent_locations", 15);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "background_info/APLOC/*", 24);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "background_info/TWCID/*", 24);

        // The plain radar_frames path (28) is accepted by insert, delete, query and getType. The
        // three-segment form (26) is accepted only by query, which filters on radar code, zoom and
        // resolution taken from segments 1 to 3.
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "radar_frames", 28);
        uriMatcher.addURI("au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider",
                "radar_frames/*/*/*", 26);

        // With a null projection the query builder selects every value in the map that has been
        // set. With an explicit projection, each requested name is looked up here, and a plain
        // name that is missing from the map is rejected as an invalid column.
        conditionsProjectionMap = new HashMap<>();
        conditionsProjectionMap.put("_id", "_id");
        conditionsProjectionMap.put("dp_c", "dp_c");
        conditionsProjectionMap.put("feels_like_c", "feels_like_c");
        conditionsProjectionMap.put("loc_code", "loc_code");
        conditionsProjectionMap.put("loc_type", "loc_type");
        conditionsProjectionMap.put("loc_type_related", "loc_type_related");
        // loc_priority_related is the column that the location-filtered conditions query (code 18)
        // forces as its ascending sort key, ignoring the caller's sort order.
        conditionsProjectionMap.put("loc_priority_related", "loc_priority_related");
        conditionsProjectionMap.put("obs_time_local", "obs_time_local");
        conditionsProjectionMap.put("obs_time_utc", "obs_time_utc");
        conditionsProjectionMap.put("pressure_qnh_hpa", "pressure_qnh_hpa");
        conditionsProjectionMap.put("rainfall_last_hour", "rainfall_last_hour");
        conditionsProjectionMap.put("rainfall_since_9am", "rainfall_since_9am");
        conditionsProjectionMap.put("rh", "rh");
        conditionsProjectionMap.put("temp_c", "temp_c");
        conditionsProjectionMap.put("trend_dp_c", "trend_dp_c");
        conditionsProjectionMap.put("trend_pressure_qnh_hpa", "trend_pressure_qnh_hpa");
        conditionsProjectionMap.put("trend_temp_c", "trend_temp_c");
        conditionsProjectionMap.put("trend_wind_speed_kph", "trend_wind_speed_kph");
        conditionsProjectionMap.put("update_time", "update_time");
        conditionsProjectionMap.put("wind_dir_compass", "wind_dir_compass");
        conditionsProjectionMap.put("wind_dir_degrees", "wind_dir_degrees");
        conditionsProjectionMap.put("wind_speed_kph", "wind_speed_kph");
        conditionsProjectionMap.put("wind_speed_kts", "wind_speed_kts");
        conditionsProjectionMap.put("wind_gust_kph", "wind_gust_kph");
        conditionsProjectionMap.put("wind_gust_kts", "wind_gust_kts");
        // Holds the same columns as the conditions map except loc_priority_related and the two
        // gust columns, so those names cannot be projected from historical_obs URIs.
        historicalObsProjectionMap = new HashMap<>();
        historicalObsProjectionMap.put("_id", "_id");
        historicalObsProjectionMap.put("dp_c", "dp_c");
        historicalObsProjectionMap.put("feels_like_c", "feels_like_c");
        historicalObsProjectionMap.put("loc_code", "loc_code");
        historicalObsProjectionMap.put("loc_type", "loc_type");
        historicalObsProjectionMap.put("loc_type_related", "loc_type_related");
        historicalObsProjectionMap.put("obs_time_local", "obs_time_local");
        historicalObsProjectionMap.put("obs_time_utc", "obs_time_utc");
        historicalObsProjectionMap.put("pressure_qnh_hpa", "pressure_qnh_hpa");
        historicalObsProjectionMap.put("rainfall_last_hour", "rainfall_last_hour");
        historicalObsProjectionMap.put("rainfall_since_9am", "rainfall_since_9am");
        historicalObsProjectionMap.put("rh", "rh");
        historicalObsProjectionMap.put("temp_c", "temp_c");
        historicalObsProjectionMap.put("trend_dp_c", "trend_dp_c");
        historicalObsProjectionMap.put("trend_pressure_qnh_hpa", "trend_pressure_qnh_hpa");
        historicalObsProjectionMap.put("trend_temp_c", "trend_temp_c");
        historicalObsProjectionMap.put("trend_wind_speed_kph", "trend_wind_speed_kph");
        historicalObsProjectionMap.put("update_time", "update_time");
        historicalObsProjectionMap.put("wind_dir_compass", "wind_dir_compass");
        historicalObsProjectionMap.put("wind_dir_degrees", "wind_dir_degrees");
        historicalObsProjectionMap.put("wind_speed_kph", "wind_speed_kph");
        historicalObsProjectionMap.put("wind_speed_kts", "wind_speed_kts");
        // There are no loc_type or loc_code entries here, although extremesSelection filters on
        // them. The map only governs the projected columns, not the where clause, so the filter
        // still works.
        extremesProjectionMap = new HashMap<>();
        extremesProjectionMap.put("_id", "_id");
        extremesProjectionMap.put("update_time", "update_time");
        extremesProjectionMap.put("min_temp", "min_temp");
        extremesProjectionMap.put("min_temp_time", "min_temp_time");
        extremesProjectionMap.put("max_temp", "max_temp");
        extremesProjectionMap.put("max_temp_time", "max_temp_time");
        extremesProjectionMap.put("highest_gust", "highest_gust");
        extremesProjectionMap.put("highest_gust_time", "highest_gust_time");
        dailyObsProjectionMap = new HashMap<>();
        dailyObsProjectionMap.put("_id", "_id");
        dailyObsProjectionMap.put("update_time", "update_time");
        dailyObsProjectionMap.put("loc_name_related", "loc_name_related");
        dailyObsProjectionMap.put("max_temp_c", "max_temp_c");
        dailyObsProjectionMap.put("max_anomaly_c", "max_anomaly_c");
        dailyObsProjectionMap.put("min_anomaly_c", "min_anomaly_c");
        dailyObsProjectionMap.put("min_temp_c", "min_temp_c");
        dailyObsProjectionMap.put("rain_9am_mm", "rain_9am_mm");
        dailyObsProjectionMap.put("obs_date", "obs_date");
        almanacProjectionMap = new HashMap<>();
        almanacProjectionMap.put("_id", "_id");
        almanacProjectionMap.put("update_time", "update_time");
        almanacProjectionMap.put("type", "type");
        almanacProjectionMap.put("value", "value");
        almanacProjectionMap.put("date", "date");
        almanacProjectionMap.put("loc_name_related", "loc_name_related");
        marineProjectionMap = new HashMap<>();
        marineProjectionMap.put("_id", "_id");
        marineProjectionMap.put("update_time", "update_time");
        marineProjectionMap.put("outlook", "outlook");
        marineProjectionMap.put("date", "date");
        marineProjectionMap.put("loc_name_related", "loc_name_related");
        tidesProjectionMap = new HashMap<>();
        tidesProjectionMap.put("_id", "_id");
        tidesProjectionMap.put("update_time", "update_time");
        tidesProjectionMap.put("type", "type");
        tidesProjectionMap.put("height", "height");
        tidesProjectionMap.put("time", "time");
        tidesProjectionMap.put("loc_name_related", "loc_name_related");
        // Single-table map for the plain forecasts path (code 4). Its names are unqualified
        // because only one table appears in the FROM clause.
        forecastsProjectionMap = new HashMap<>();
        forecastsProjectionMap.put("_id", "_id");
        forecastsProjectionMap.put("loc_code", "loc_code");
        forecastsProjectionMap.put("loc_type", "loc_type");
        forecastsProjectionMap.put("day", "day");
        forecastsProjectionMap.put("day_name", "day_name");
        forecastsProjectionMap.put("forecast_date", "forecast_date");
        forecastsProjectionMap.put("frost_risk_text", "frost_risk_text");
        forecastsProjectionMap.put("icon", "icon");
        forecastsProjectionMap.put("loc_name_related", "loc_name_related");
        forecastsProjectionMap.put("precis", "precis");
        forecastsProjectionMap.put("prob_precip", "prob_precip");
        forecastsProjectionMap.put("rain_range_text", "rain_range_text");
        forecastsProjectionMap.put("temp_max_c", "temp_max_c");
        forecastsProjectionMap.put("temp_min_c", "temp_min_c");
        forecastsProjectionMap.put("update_time", "update_time");
        forecastsProjectionMap.put("uv_description", "uv_description");
        forecastsProjectionMap.put("uv_from", "uv_from");
        forecastsProjectionMap.put("uv_index", "uv_index");
        forecastsProjectionMap.put("uv_to", "uv_to");
        forecastsProjectionMap.put("sunrise_time", "sunrise_time");
        forecastsProjectionMap.put("sunset_time", "sunset_time");
        forecastsProjectionMap.put("wind_dir_degrees_9am", "wind_dir_degrees_9am");
        forecastsProjectionMap.put("wind_dir_compass_9am", "wind_dir_compass_9am");
        forecastsProjectionMap.put("wind_speed_9am", "wind_speed_9am");
        forecastsProjectionMap.put("wind_dir_degrees_3pm", "wind_dir_degrees_3pm");
        forecastsProjectionMap.put("wind_dir_compass_3pm", "wind_dir_compass_3pm");
        forecastsProjectionMap.put("wind_speed_3pm", "wind_speed_3pm");
        forecastsProjectionMap.put("pollen_string", "pollen_string");
        forecastsProjectionMap.put("moon_phase_num", "moon_phase_num");
        forecastsProjectionMap.put("moonrise_time", "moonrise_time");
        forecastsProjectionMap.put("moonset_time", "moonset_time");
        // Used for the forecasts LEFT OUTER JOIN district_forecasts query (code 16). Columns found
        // in both tables, such as _id, loc_code, loc_type, icon, precis and update_time, are
        // qualified with 'forecasts.'. This keeps SQLite from rejecting them as ambiguous, and the
        // forecast's own values are the ones returned.
        forecastsDistrictProjectionMap = new HashMap<>();
        forecastsDistrictProjectionMap.put("_id", "forecasts._id");
        forecastsDistrictProjectionMap.put("loc_code", "forecasts.loc_code");
        forecastsDistrictProjectionMap.put("loc_type", "forecasts.loc_type");
        forecastsDistrictProjectionMap.put("day", "day");
        forecastsDistrictProjectionMap.put("day_name", "day_name");
        forecastsDistrictProjectionMap.put("forecast_date", "forecast_date");
        forecastsDistrictProjectionMap.put("frost_risk_text", "frost_risk_text");
        forecastsDistrictProjectionMap.put("icon", "forecasts.icon");
        forecastsDistrictProjectionMap.put("loc_name_related", "loc_name_related");
        forecastsDistrictProjectionMap.put("precis", "forecasts.precis");
        // District columns whose names clash with forecast columns are renamed with AS. A caller
        // asking for district_forecast_precis therefore gets district_forecasts.precis under that
        // cursor column name, not a second column called precis.
        forecastsDistrictProjectionMap.put("district_forecast_precis",
                "district_forecasts.precis AS district_forecast_precis");
        forecastsDistrictProjectionMap.put("district_forecast_date",
                "district_forecasts.date AS district_forecast_date");
        forecastsDistrictProjectionMap.put("district_forecast_update_time",
                "district_forecasts.update_time AS district_forecast_update_time");
        forecastsDistrictProjectionMap.put("prob_precip", "prob_precip");
        forecastsDistrictProjectionMap.put("rain_range_text", "rain_range_text");
        forecastsDistrictProjectionMap.put("temp_max_c", "temp_max_c");
        forecastsDistrictProjectionMap.put("temp_min_c", "temp_min_c");
        forecastsDistrictProjectionMap.put("update_time", "forecasts.update_time");
        forecastsDistrictProjectionMap.put("uv_description", "uv_description");
        forecastsDistrictProjectionMap.put("uv_from", "uv_from");
        forecastsDistrictProjectionMap.put("uv_index", "uv_index");
        forecastsDistrictProjectionMap.put("uv_to", "uv_to");
        forecastsDistrictProjectionMap.put("sunrise_time", "sunrise_time");
        forecastsDistrictProjectionMap.put("sunset_time", "sunset_time");
        forecastsDistrictProjectionMap.put("wind_dir_degrees_9am", "wind_dir_degrees_9am");
        forecastsDistrictProjectionMap.put("wind_dir_compass_9am", "wind_dir_compass_9am");
        forecastsDistrictProjectionMap.put("wind_speed_9am", "wind_speed_9am");
        forecastsDistrictProjectionMap.put("wind_dir_degrees_3pm", "wind_dir_degrees_3pm");
        forecastsDistrictProjectionMap.put("wind_dir_compass_3pm", "wind_dir_compass_3pm");
        forecastsDistrictProjectionMap.put("wind_speed_3pm", "wind_speed_3pm");
        forecastsDistrictProjectionMap.put("pollen_string", "pollen_string");
        // Narrow map for the sun_times path (code 19). It returns only identifiers, the forecast
        // date and sunrise and sunset times, all read from the forecasts table.
        forecastsSunProjectionMap = new HashMap<>();
        forecastsSunProjectionMap.put("_id", "_id");
        forecastsSunProjectionMap.put("loc_code", "loc_code");
        forecastsSunProjectionMap.put("loc_type", "loc_type");
        forecastsSunProjectionMap.put("forecast_date", "forecast_date");
        forecastsSunProjectionMap.put("sunrise_time", "sunrise_time");
        forecastsSunProjectionMap.put("sunset_time", "sunset_time");
        // Narrow map for the moon path (code 39). It returns identifiers, date, location name and
        // the moon phase, moonrise and moonset columns from the forecasts table.
        forecastsMoonProjectionMap = new HashMap<>();
        forecastsMoonProjectionMap.put("_id", "_id");
        forecastsMoonProjectionMap.put("forecast_date", "forecast_date");
        forecastsMoonProjectionMap.put("loc_code", "loc_code");
        forecastsMoonProjectionMap.put("loc_type", "loc_type");
        forecastsMoonProjectionMap.put("loc_name_related", "loc_name_related");
        forecastsMoonProjectionMap.put("moon_phase_num", "moon_phase_num");
        forecastsMoonProjectionMap.put("moonrise_time", "moonrise_time");
        forecastsMoonProjectionMap.put("moonset_time", "moonset_time");
        // Used with forecastsPointJoinClause (code 24), where forecasts is joined twice to
        // point_forecasts. The ids, codes and icon are qualified with 'forecasts.' so the
        // forecast's own icon stays separate from the point forecast's icon.
        forecastsPointIconProjectionMap = new HashMap<>();
        forecastsPointIconProjectionMap.put("_id", "forecasts._id");
        forecastsPointIconProjectionMap.put("loc_code", "forecasts.loc_code");
        forecastsPointIconProjectionMap.put("loc_type", "forecasts.loc_type");
        forecastsPointIconProjectionMap.put("forecast_date", "forecast_date");
        forecastsPointIconProjectionMap.put("sunrise_time", "sunrise_time");
        forecastsPointIconProjectionMap.put("sunset_time", "sunset_time");
        forecastsPointIconProjectionMap.put("icon", "forecasts.icon");
        // Exposes the icon of the matched point forecast under its own name. The value is null
        // when no point forecast passed the join conditions for that forecast row.
        forecastsPointIconProjectionMap.put("point_forecast_icon",
                "point_forecasts_join1.icon AS point_forecast_icon");
        // Used by the update_times/forecasts path (code 20), which sorts by update_time
        // descending. A caller can therefore read the newest update_time for a location from the
        // first row.
        forecastsUpdateProjectionMap = new HashMap<>();
        forecastsUpdateProjectionMap.put("_id", "_id");
        forecastsUpdateProjectionMap.put("loc_code", "loc_code");
        forecastsUpdateProjectionMap.put("loc_type", "loc_type");
        forecastsUpdateProjectionMap.put("forecast_date", "forecast_date");
        forecastsUpdateProjectionMap.put("update_time", "update_time");
        // Used by the update_times/historical_obs path (code 22). It pairs observation times with
        // update_time, and that query also sorts newest update first.
        historicalObsUpdateProjectionMap = new HashMap<>();
        historicalObsUpdateProjectionMap.put("_id", "_id");
        historicalObsUpdateProjectionMap.put("loc_code", "loc_code");
        historicalObsUpdateProjectionMap.put("loc_type", "loc_type");
        historicalObsUpdateProjectionMap.put("obs_time_local", "obs_time_local");
        historicalObsUpdateProjectionMap.put("obs_time_utc", "obs_time_utc");
        historicalObsUpdateProjectionMap.put("update_time", "update_time");
        // Used by update_times/radar_frames (code 27). It returns the image filename columns next
        // to update_time, with the newest update first.
        radarFramesUpdateProjectionMap = new HashMap<>();
        radarFramesUpdateProjectionMap.put("_id", "_id");
        radarFramesUpdateProjectionMap.put("radar_code", "radar_code");
        radarFramesUpdateProjectionMap.put("update_time", "update_time");
        radarFramesUpdateProjectionMap.put("radar_image_filename", "radar_image_filename");
        radarFramesUpdateProjectionMap.put("lightning_image_filename", "lightning_image_filename");
        radarFramesUpdateProjectionMap.put("obf_image_filename", "obf_image_filename");
        radarFramesUpdateProjectionMap.put("satellite_image_filename", "satellite_image_filename");
        // Shared by the plain warnings path (code 6) and the location-filtered form (code 23).
        warningsProjectionMap = new HashMap<>();
        warningsProjectionMap.put("_id", "_id");
        warningsProjectionMap.put("loc_code", "loc_code");
        warningsProjectionMap.put("loc_type", "loc_type");
        warningsProjectionMap.put("bom_id", "bom_id");
        warningsProjectionMap.put("type", "type");
        warningsProjectionMap.put("type_code", "type_code");
        warningsProjectionMap.put("local_timezone", "local_timezone");
        warningsProjectionMap.put("issue_time_local", "issue_time_local");
        warningsProjectionMap.put("expire_time_local", "expire_time_local");
        warningsProjectionMap.put("short_text", "short_text");
        warningsProjectionMap.put("long_text", "long_text");
        warningsProjectionMap.put("url", "url");
        warningsProjectionMap.put("day_name", "day_name");
        // News has no loc_type or loc_code entries and no filtered URI, so this table is reached
        // only through the plain news path (code 40).
        newsProjectionMap = new HashMap<>();
        newsProjectionMap.put("_id", "_id");
        newsProjectionMap.put("bom_id", "bom_id");
        newsProjectionMap.put("type", "type");
        newsProjectionMap.put("day_name", "day_name");
        newsProjectionMap.put("local_timezone", "local_timezone");
        newsProjectionMap.put("issue_time_local", "issue_time_local");
        newsProjectionMap.put("expire_time_local", "expire_time_local");
        newsProjectionMap.put("short_text", "short_text");
        newsProjectionMap.put("long_text", "long_text");
        newsProjectionMap.put("url", "url");
        warningsProjectionMap.put("loc_code", "loc_code");
        warningsProjectionMap.put("loc_type", "loc_type");
        warningsProjectionMap.put("bom_id", "bom_id");
        warningsProjectionMap.put("type", "type");
        warningsProjectionMap.put("local_timezone", "local_timezone");
        warningsProjectionMap.put("issue_time_local", "issue_time_local");
        warningsProjectionMap.put("expire_time_local", "expire_time_local");
        warningsProjectionMap.put("short_text", "short_text");
        warningsProjectionMap.put("long_text", "long_text");
        warningsProjectionMap.put("url", "url");
        warningsProjectionMap.put("day_name", "day_name");
        // Preference rows are described by type, code and priority. Only the plain path (code 2)
        // reaches this table.
        locationPreferencesProjectionMap = new HashMap<>();
        locationPreferencesProjectionMap.put("_id", "_id");
        locationPreferencesProjectionMap.put("type", "type");
        locationPreferencesProjectionMap.put("code", "code");
        locationPreferencesProjectionMap.put("priority", "priority");
        districtForecastsProjectionMap = new HashMap<>();
        districtForecastsProjectionMap.put("_id", "_id");
        districtForecastsProjectionMap.put("loc_code", "loc_code");
        districtForecastsProjectionMap.put("loc_type", "loc_type");
        districtForecastsProjectionMap.put("icon", "icon");
        districtForecastsProjectionMap.put("loc_type_related", "loc_type_related");
        districtForecastsProjectionMap.put("period_name", "period_name");
        districtForecastsProjectionMap.put("period", "period");
        districtForecastsProjectionMap.put("update_time", "update_time");
        districtForecastsProjectionMap.put("precis", "precis");
        districtForecastsProjectionMap.put("date", "date");
        // Every name is qualified with 'point_forecasts.' because the filtered query (code 17)
        // joins forecasts twice, and forecasts also has _id, loc_code, loc_type, icon, precis,
        // update_time, prob_precip and uv_index columns.
        pointForecastsProjectionMap = new HashMap<>();
        pointForecastsProjectionMap.put("_id", "point_forecasts._id");
        pointForecastsProjectionMap.put("loc_code", "point_forecasts.loc_code");
        pointForecastsProjectionMap.put("loc_type", "point_forecasts.loc_type");
        pointForecastsProjectionMap.put("icon", "point_forecasts.icon");
        pointForecastsProjectionMap.put("loc_name_related", "point_forecasts.loc_name_related");
        pointForecastsProjectionMap.put("update_time", "point_forecasts.update_time");
        pointForecastsProjectionMap.put("precis", "point_forecasts.precis");
        pointForecastsProjectionMap.put("temp_c", "point_forecasts.temp_c");
        pointForecastsProjectionMap.put("dp_c", "point_forecasts.dp_c");
        pointForecastsProjectionMap.put("rh", "point_forecasts.rh");
        pointForecastsProjectionMap.put("wind_dir_degrees", "point_forecasts.wind_dir_degrees");
        pointForecastsProjectionMap.put("wind_dir_compass", "point_forecasts.wind_dir_compass");
        pointForecastsProjectionMap.put("wind_speed", "point_forecasts.wind_speed");
        pointForecastsProjectionMap.put("prob_precip", "point_forecasts.prob_precip");
        pointForecastsProjectionMap.put("rain_rate_mm", "point_forecasts.rain_rate_mm");
        pointForecastsProjectionMap.put("uv_index", "point_forecasts.uv_index");
        pointForecastsProjectionMap.put("forecast_time", "point_forecasts.forecast_time");
        // Sunrise and sunset come from the forecasts_join1 alias created in
        // pointForecastsJoinClause. They are renamed back to their plain names so callers use the
        // same column names as for the forecasts table.
        pointForecastsProjectionMap.put("sunrise_time", "forecasts_join1.sunrise_time AS sunrise_time");
        pointForecastsProjectionMap.put("sunset_time", "forecasts_join1.sunset_time AS sunset_time");
        adProvidersProjectionMap = new HashMap<>();
        adProvidersProjectionMap.put("_id", "_id");
        adProvidersProjectionMap.put("code", "code");
        adProvidersProjectionMap.put("name", "name");
        adProvidersProjectionMap.put("priority", "priority");
        // Shared by the plain radars path (code 8) and the location-filtered form (code 25).
        radarsProjectionMap = new HashMap<>();
        radarsProjectionMap.put("_id", "_id");
        radarsProjectionMap.put("loc_code", "loc_code");
        radarsProjectionMap.put("loc_type", "loc_type");
        radarsProjectionMap.put("height", "height");
        radarsProjectionMap.put("width", "width");
        radarsProjectionMap.put("url", "url");
        radarsProjectionMap.put("loc_code_related", "loc_code_related");
        radarsProjectionMap.put("loc_name_related", "loc_name_related");
        // Used only by the plain widget_data path (code 14). Rows are found by the caller's own
        // selection, for example on widget_id.
        widgetDataProjectionMap = new HashMap<>();
        widgetDataProjectionMap.put("_id", "_id");
        widgetDataProjectionMap.put("day_label", "day_label");
        widgetDataProjectionMap.put("next_day_label", "next_day_label");
        widgetDataProjectionMap.put("location_name", "location_name");
        widgetDataProjectionMap.put("precis", "precis");
        widgetDataProjectionMap.put("temp_max", "temp_max");
        widgetDataProjectionMap.put("temp_min", "temp_min");
        widgetDataProjectionMap.put("next_day_temp_max", "next_day_temp_max");
        widgetDataProjectionMap.put("next_day_temp_min", "next_day_temp_min");
        widgetDataProjectionMap.put("temp_now", "temp_now");
        widgetDataProjectionMap.put("widget_id", "widget_id");
        widgetDataProjectionMap.put("icon_string", "icon_string");
        widgetDataProjectionMap.put("loc_code", "loc_code");
        widgetDataProjectionMap.put("loc_type", "loc_type");
        widgetDataProjectionMap.put("icon_is_night", "icon_is_night");
        // Used only by the plain recent_locations path (code 15).
        recentLocationsProjectionMap = new HashMap<>();
        recentLocationsProjectionMap.put("_id", "_id");
        recentLocationsProjectionMap.put("loc_type", "loc_type");
        recentLocationsProjectionMap.put("loc_code", "loc_code");
        recentLocationsProjectionMap.put("time", "time");
        recentLocationsProjectionMap.put("is_current_location", "is_current_location");
        // Shared by the plain radar_frames path (code 28) and the filtered form (code 26), which
        // sorts frames by timestamp ascending.
        radarFramesProjectionMap = new HashMap<>();
        radarFramesProjectionMap.put("_id", "_id");
        radarFramesProjectionMap.put("radar_code", "radar_code");
        radarFramesProjectionMap.put("timestamp", "timestamp");
        radarFramesProjectionMap.put("timestamp_string", "timestamp_string");
        radarFramesProjectionMap.put("radar_image_filename", "radar_image_filename");
        radarFramesProjectionMap.put("lightning_image_filename", "lightning_image_filename");
        radarFramesProjectionMap.put("obf_image_filename", "obf_image_filename");
        radarFramesProjectionMap.put("domain_x", "domain_x");
        radarFramesProjectionMap.put("domain_y", "domain_y");
        radarFramesProjectionMap.put("width", "width");
        radarFramesProjectionMap.put("height", "height");
        radarFramesProjectionMap.put("resolution", "resolution");
        radarFramesProjectionMap.put("update_time", "update_time");
        radarFramesProjectionMap.put("radar_zoom", "radar_zoom");
        radarFramesProjectionMap.put("satellite_image_filename", "satellite_image_filename");
    }

    /**
     * Deletes rows from the one table chosen by the URI code and passes the caller's selection
     * straight to SQLiteDatabase.delete, so a null selection removes every row of that table. Only
     * plain table paths are accepted; location-filtered URIs such as conditions/APLOC/x throw
     * IllegalArgumentException. The return value is the number of rows removed, and zero means
     * nothing matched.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Allow deletions from these tables only
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count = 0;

        switch (uriMatcher.match(uri)) {

        case 2:
            count = db.delete("location_preferences", selection, selectionArgs);
            break;
        case 3:
            count = db.delete("conditions", selection, selectionArgs);
            break;
        case 4:
            count = db.delete("forecasts", selection, selectionArgs);
            break;
        case 12:
            count = db.delete("point_forecasts", selection, selectionArgs);
            break;
        case 6:
            count = db.delete("warnings", selection, selectionArgs);
            break;
        case 40:
            count = db.delete("news", selection, selectionArgs);
            break;
        case 5:
            count = db.delete("ad_providers", selection, selectionArgs);
            break;
        case 7:
            count = db.delete("district_forecasts", selection, selectionArgs);
            break;
        case 8:
            count = db.delete("radars", selection, selectionArgs);
            break;
        case 13:
            count = db.delete("historical_obs", selection, selectionArgs);
            break;
        case 14:
            count = db.delete("widget_data", selection, selectionArgs);
            break;
        case 15:
            count = db.delete("recent_locations", selection, selectionArgs);
            break;
        case 29:
            count = db.delete("extremes", selection, selectionArgs);
            break;
        case 31:
            count = db.delete("daily_obs", selection, selectionArgs);
            break;
        case 33:
            count = db.delete("almanac", selection, selectionArgs);
            break;
        case 35:
            count = db.delete("marine", selection, selectionArgs);
            break;
        case 37:
            count = db.delete("tides", selection, selectionArgs);
            break;
        // radar_frames rows can be deleted and inserted through this provider, but update has no
        // case for code 28.
        case 28:
            count = db.delete("radar_frames", selection, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return count;
    }

    /**
     * Returns a directory MIME type for the plain table paths, for search suggestions (code 9),
     * and for sun_times (19), background_info (24) and moon (39). Any other filtered code, such as
     * 16, 18 or 26, is not listed and throws IllegalArgumentException.
     */
    @Override
    public String getType(Uri uri) {
        String mime_type;
        switch (uriMatcher.match(uri)) {
        // Search suggestions use the platform's search-suggest MIME type instead of a vnd.garvilor
        // type.
        case 9:
            mime_type = "vnd.android.cursor.dir/vnd.android.search.suggest";
            break;
        case 2:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.location_preferences";
            break;
        case 3:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.conditions";
            break;
        case 4:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.forecasts";
            break;
        case 12:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.point_forecasts";
            break;
        case 6:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.warnings";
            break;
        case 40:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.news";
            break;
        case 5:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.ad_providers";
            break;
        case 7:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.district_forecasts";
            break;
        case 8:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.radars";
            break;
        case 13:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.historical_obs";
            break;
        case 14:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.widget_data";
            break;
        case 15:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.recent_locations";
            break;
        case 19:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.sun_times";
            break;
        case 24:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.background_indo";
            break;
        case 28:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.radar_frames";
            break;
        case 29:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.extremes";
            break;
        case 31:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.daily_obs";
            break;
        case 33:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.almanac";
            break;
        case 35:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.marine";
            break;
        case 37:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.tides";
            break;
        case 39:
            mime_type = "vnd.android.cursor.dir/vnd.garvilor.moon";
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return mime_type;
    }

    /**
     * Inserts one row and returns a URI for it. The first switch only checks that the code is
     * allowed; the second switch picks the table and the nullColumnHack column after the values
     * are copied. A failed insert ends at the SQLException thrown at the bottom of the method.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Allow insertions into these tables only.
        switch (uriMatcher.match(uri)) {
        // This is the same set of plain table codes that delete accepts. Filtered paths are
        // refused here, before any database work.
        case 3:
        case 4:
        case 8:
        case 6:
        case 5:
        case 7:
        case 2:
        case 12:
        case 13:
        case 14:
        case 15:
        case 40:
        case 28:
        case 29:
        case 31:
        case 33:
        case 35:
        case 37:
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A null values argument becomes an empty ContentValues. With no columns to write,
        // SQLiteDatabase.insert uses the nullColumnHack column named in each branch to insert a
        // row of NULLs. Non-null values are copied into a new object before the insert.
        ContentValues values_copy;
        if (values != null) {
            values_copy = new ContentValues(values);
        } else {
            values_copy = new ContentValues();
        }

        // Do the insert
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = 0;
        // The code is matched a second time. The first switch has already thrown for every code
        // that has no branch below.
        int match = uriMatcher.match(uri);
        switch (match) {
        case 3: {
            // The second argument is the nullColumnHack column. It differs by table (loc_code,
            // code, bom_id, expire_time_local, widget_id or _id) and matters only when the values
            // are empty.
            rowId = db.insert("conditions", "loc_code", values_copy);
            // SQLiteDatabase.insert returns -1 on failure, so only a positive id produces a result
            // URI. Otherwise the break leads to the SQLException at the end of the method.
            if (rowId > 0) {
                // The returned URI is GarvilorUtils' table URI with the new row id appended,
                // not the request URI.
                Uri conditionsUri = ContentUris.withAppendedId(GarvilorUtils.getConditionsUri(getContext()), rowId);

                return conditionsUri;
            }
            break;
        }
        case 4: {
            rowId = db.insert("forecasts", "loc_code", values_copy);
            if (rowId > 0) {
                Uri forecastsUri = ContentUris.withAppendedId(GarvilorUtils.getForecastsUri(getContext()), rowId);

                return forecastsUri;
            }
            break;
        }
        case 8: {
            rowId = db.insert("radars", "loc_code", values_copy);
            if (rowId > 0) {
                Uri radarsUri = ContentUris.withAppendedId(GarvilorUtils.getRadarsUri(getContext()), rowId);

                return radarsUri;
            }
            break;
        }
        case 2: {
            rowId = db.insert("location_preferences", "code", values_copy);
            if (rowId > 0) {
                Uri locationPrefsUri = ContentUris.withAppendedId(
                        GarvilorUtils.getLocationPreferencesUri(getContext()), rowId);

                return locationPrefsUri;
            }
            break;
        }
        case 6: {
            rowId = db.insert("warnings", "bom_id", values_copy);
            if (rowId > 0) {
                Uri warningsUri = ContentUris.withAppendedId(GarvilorUtils.getWarningsUri(getContext()), rowId);

                return warningsUri;
            }
            break;
        }
        case 40: {
            rowId = db.insert("news", "expire_time_local", values_copy);
            if (rowId > 0) {
                Uri newsUri = ContentUris.withAppendedId(GarvilorUtils.getNewsUri(getContext()), rowId);

                return newsUri;
            }
            break;
        }
        case 5: {
            rowId = db.insert("ad_providers", "code", values_copy);
            if (rowId > 0) {
                Uri adProvidersUri = ContentUris.withAppendedId(GarvilorUtils.getAdProvidersUri(getContext()), rowId);

                return adProvidersUri;
            }
            break;
        }
        case 7: {
            rowId = db.insert("district_forecasts", "loc_code", values_copy);
            if (rowId > 0) {
                Uri districtForecastsUri = ContentUris
                        .withAppendedId(GarvilorUtils.getDistrictForecastsUri(getContext()), rowId);

                return districtForecastsUri;
            }
            break;
        }
        case 12: {
            rowId = db.insert("point_forecasts", "loc_code", values_copy);
            if (rowId > 0) {
                Uri pointForecastsUri = ContentUris
                        .withAppendedId(GarvilorUtils.getPointForecastsUri(getContext()), rowId);

                return pointForecastsUri;
            }
            break;
        }
        case 13: {
            rowId = db.insert("historical_obs", "loc_code", values_copy);
            if (rowId > 0) {
                Uri historicalObsUri = ContentUris
                        .withAppendedId(GarvilorUtils.getHistoricalObsUri(getContext()), rowId);

                return historicalObsUri;
            }
            break;
        }
        case 14: {
            rowId = db.insert("widget_data", "widget_id", values_copy);
            if (rowId > 0) {
                Uri widgetDataUri = ContentUris
                        .withAppendedId(GarvilorUtils.getWidgetDataUri(getContext()), rowId);

                return widgetDataUri;
            }
            break;
        }
        case 15: {
            rowId = db.insert("recent_locations", "_id", values_copy);
            if (rowId > 0) {
                Uri recentLocationsUri = ContentUris.withAppendedId(GarvilorUtils.getRecentLocationsUri(getContext()),
                        rowId);

                return recentLocationsUri;
            }
            break;
        }
        case 28: {
            rowId = db.insert("radar_frames", "_id", values_copy);
            if (rowId > 0) {
                Uri radarFramesUri = ContentUris
                        .withAppendedId(GarvilorUtils.getRadarFramesUri(getContext()), rowId);

                return radarFramesUri;
            }
            break;
        }
        case 29: {
            rowId = db.insert("extremes", "_id", values_copy);
            if (rowId > 0) {
                Uri extremesUri = ContentUris.withAppendedId(GarvilorUtils.getExtremesUri(getContext()), rowId);

                return extremesUri;
            }
            break;
        }
        case 31: {
            rowId = db.insert("daily_obs", "_id", values_copy);
            if (rowId > 0) {
                Uri dailyObsUri = ContentUris.withAppendedId(GarvilorUtils.getDailyObsUri(getContext()), rowId);

                return dailyObsUri;
            }
            break;
        }
        case 33: {
            rowId = db.insert("almanac", "_id", values_copy);
            if (rowId > 0) {
                Uri almanacUri = ContentUris.withAppendedId(GarvilorUtils.getAlmanacUri(getContext()), rowId);

                return almanacUri;
            }
            break;
        }
        case 35: {
            rowId = db.insert("marine", "_id", values_copy);
            if (rowId > 0) {
                Uri marineUri = ContentUris.withAppendedId(GarvilorUtils.getMarineUri(getContext()), rowId);

                return marineUri;
            }
            break;
        }
        case 37: {
            rowId = db.insert("tides", "_id", values_copy);
            if (rowId > 0) {
                Uri tidesUri = ContentUris.withAppendedId(GarvilorUtils.getTidesUri(getContext()), rowId);

                return tidesUri;
            }
            break;
        }
        }

        // Reached only when db.insert returned a non-positive id, because unmatched codes have
        // already thrown at the first switch.
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Only creates the database helper and reports success. The CRUD methods ask the helper for a
     * database each time they run.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new GarvilorDatabaseHelper(getContext());
        return true;
    }

    // The main database query routine
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Each case below sets the FROM clause and the projection map. Filtered paths also add a
        // where clause built from path segments and usually replace the caller's sort order. Plain
        // paths use the caller's selection and sort order unchanged.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
        case 2: {
            qb.setTables("location_preferences");
            qb.setProjectionMap(locationPreferencesProjectionMap);
            break;
        }
        case 3: {
            qb.setTables("conditions");
            qb.setProjectionMap(conditionsProjectionMap);
            break;
        }
        // Conditions for one location. conditionsSelection adds an update-time cutoff from
        // getCalendarBefore(1) plus loc_type and loc_code. For 'conditions/APLOC/abc' the where
        // clause becomes conditions.update_time>T AND conditions.loc_type='APLOC' AND
        // conditions.loc_code='abc', where T is that cutoff in milliseconds.
        case 18: {
            qb.setTables("conditions");
            qb.setProjectionMap(conditionsProjectionMap);
            // We ignore sort order and set it explicitly
            sortOrder = "loc_priority_related ASC";
            final String conditions_selection = conditionsSelection(uri.getPathSegments().get(1),
                    uri.getPathSegments().get(2));
            qb.appendWhere(conditions_selection);
            AppLog.logDebug(Log.DEBUG, TAG, "SQL query is: " + qb.toString());
            break;
        }
        case 4: {
            qb.setTables("forecasts");
            qb.setProjectionMap(forecastsProjectionMap);
            break;
        }
        // Forecasts for one location, each with the district forecast for the same location and
        // date. The LEFT OUTER JOIN keeps forecast rows that have no district row; their
        // district_forecast_* columns come back null. The caller's sort order is used as given.
        case 16: {
            final String forecasts_table_name = "forecasts";
            final String district_table_name = "district_forecasts";
            final String forecast_districts_join = district_table_name + " ON "
                    + districtForecastJoinClause();
            qb.setTables(forecasts_table_name + " LEFT OUTER JOIN " + forecast_districts_join);
            qb.setProjectionMap(forecastsDistrictProjectionMap);
            // forecastsUpdateSelection qualifies every column with 'forecasts.' because both
            // joined tables have update_time, loc_type and loc_code columns.
            String tempSelection = forecastsUpdateSelection(uri.getPathSegments().get(1),
                    uri.getPathSegments().get(2));
            qb.appendWhere(tempSelection);
            break;
        }
        case 12: {
            qb.setTables("point_forecasts");
            qb.setProjectionMap(pointForecastsProjectionMap);
            break;
        }
        // Point forecasts for one location, each paired with the earliest-dated forecast row so it
        // can carry sunrise_time and sunset_time. pointForecastsJoinClause appends both joins to
        // the table name. The forecasts_join2 IS NULL test in pointForecastsUpdateSelection then
        // discards every pairing except the one with the earliest forecast_date.
        case 17: {
            final String point_forecasts_table_name = "point_forecasts"
                    + pointForecastsJoinClause();
            qb.setTables(point_forecasts_table_name);
            qb.setProjectionMap(pointForecastsProjectionMap);

            String point_selection = pointForecastsUpdateSelection(uri.getPathSegments().get(1), uri.getPathSegments()
                    .get(2));

            qb.appendWhere(point_selection);
            AppLog.logDebug(Log.DEBUG, TAG, "SQL query is: " + qb.toString());
            break;
        }
        case 13: {
            qb.setTables("historical_obs");
            qb.setProjectionMap(historicalObsProjectionMap);
            break;
        }
        // Historical observations for one location, with no update-time cutoff, so every stored
        // row for it is returned, newest obs_time_local first.
        case 21: {
            qb.setTables("historical_obs");
            qb.setProjectionMap(historicalObsProjectionMap);
            // We ignore sort order and set it explicitly
            sortOrder = "obs_time_local DESC";
            final String conditions_selection = historicalObsSelection(uri.getPathSegments().get(1),
                    uri.getPathSegments().get(2));
            qb.appendWhere(conditions_selection);
            AppLog.logDebug(Log.DEBUG, TAG, "SQL query is: " + qb.toString());
            break;
        }
        // Handles 'update_times/forecasts/<type>/<code>'. loc_type and loc_code come from segments
        // 2 and 3 because 'forecasts' occupies segment 1. No cutoff is added, so rows of any age
        // are returned, newest update_time first.
        case 20: {
            qb.setTables("forecasts");
            qb.setProjectionMap(forecastsUpdateProjectionMap);
            // We ignore sort order and set it explicitly
            sortOrder = "update_time DESC";
            final String forecasts_selection = forecastsUpdateTimeSelection(uri.getPathSegments().get(2), uri
                    .getPathSegments().get(3));
            qb.appendWhere(forecasts_selection);
            break;
        }
        // Same shape as the forecasts update-time query but over historical_obs, again reading
        // segments 2 and 3 with no cutoff.
        case 22: {
            qb.setTables("historical_obs");
            qb.setProjectionMap(historicalObsUpdateProjectionMap);
            // We ignore sort order and set it explicitly
            sortOrder = "update_time DESC";
            final String historical_obs_selection = historicalObsUpdateTimeSelection(uri.getPathSegments().get(2), uri
                    .getPathSegments().get(3));
            qb.appendWhere(historical_obs_selection);
            break;
        }
        // Segments 2 to 4 hold radar code, zoom and resolution. For example,
        // 'update_times/radar_frames/r1/z/res' splits into [update_times, radar_frames, r1, z,
        // res].
        case 27: {
            qb.setTables("radar_frames");
            qb.setProjectionMap(radarFramesUpdateProjectionMap);
            // We ignore sort order and set it explicitly
            sortOrder = "update_time DESC";
            final String radar_frames_selection = radarFramesZoomSelection(uri.getPathSegments().get(2), uri
                    .getPathSegments().get(3), uri.getPathSegments().get(4));
            qb.appendWhere(radar_frames_selection);
            break;
        }
        // Sun times for one location from the forecasts table, with no update-time cutoff. Rows
        // are ordered by forecast_date ascending, so the earliest date comes first.
        case 19: {
            qb.setTables("forecasts");
            qb.setProjectionMap(forecastsSunProjectionMap);

            String sun_times_selection = sunTimesSelection(uri.getPathSegments().get(1), uri.getPathSegments().get(2));

            qb.appendWhere(sun_times_selection);
            // We ignore sort order and set it explicitly
            // so we can get the first forecast first
            AppLog.logDebug(Log.DEBUG, TAG, "Ignoring provided sort order, "
                    + "and specifying first forecast first");
            sortOrder = "forecast_date ASC";
            break;
        }
        // Same selection and ordering as the sun_times query, but projecting the moon phase,
        // moonrise and moonset columns.
        case 39: {
            qb.setTables("forecasts");
            qb.setProjectionMap(forecastsMoonProjectionMap);

            String moon_selection = moonSelection(uri.getPathSegments().get(1), uri.getPathSegments().get(2));

            qb.appendWhere(moon_selection);
            // We ignore sort order and set it explicitly
            // so we can get the first forecast first
            AppLog.logDebug(Log.DEBUG, TAG, "Ignoring provided sort order, "
                    + "and specifying first forecast first");
            sortOrder = "forecast_date ASC";
            break;
        }
        case 7: {
            qb.setTables("district_forecasts");
            qb.setProjectionMap(districtForecastsProjectionMap);
            break;
        }
        case 6: {
            qb.setTables("warnings");
            qb.setProjectionMap(warningsProjectionMap);
            break;
        }
        case 40: {
            qb.setTables("news");
            qb.setProjectionMap(newsProjectionMap);
            break;
        }
        // Warnings for one location with no update-time cutoff. Rows are ordered oldest
        // issue_time_local first, regardless of what the caller asked for.
        case 23: {
            qb.setTables("warnings");
            qb.setProjectionMap(warningsProjectionMap);
            String warnings_selection = warningsSelection(uri.getPathSegments().get(1), uri.getPathSegments().get(2));
            qb.appendWhere(warnings_selection);
            // We ignore sort order and set it explicitly
            sortOrder = "issue_time_local ASC";
            break;
        }
        case 5: {
            qb.setTables("ad_providers");
            qb.setProjectionMap(adProvidersProjectionMap);
            break;
        }
        case 8: {
            qb.setTables("radars");
            qb.setProjectionMap(radarsProjectionMap);
            break;
        }
        case 15: {
            qb.setTables("recent_locations");
            qb.setProjectionMap(recentLocationsProjectionMap);
            break;
        }
        case 14: {
            qb.setTables("widget_data");
            qb.setProjectionMap(widgetDataProjectionMap);
            break;
        }
        // Radars for one location. There is no cutoff and no forced order, so the caller's
        // sortOrder applies.
        case 25: {
            qb.setTables("radars");
            qb.setProjectionMap(radarsProjectionMap);
            String radars_selection = radarsSelection(uri.getPathSegments().get(1), uri.getPathSegments().get(2));
            qb.appendWhere(radars_selection);
            break;
        }

        // Forecasts for one location, each paired with the icon of its earliest point forecast.
        // forecastsPointJoinClause joins point_forecasts twice. forecastsPointJoinSelection then
        // keeps only rows where point_forecasts_join2 found nothing, which leaves the point
        // forecast with the smallest forecast_time among those that passed the update-time cutoff.
        case 24: {
            // Join the forecasts and point forecast tables
            final String forecasts_table_name = "forecasts";
            qb.setTables(forecasts_table_name + forecastsPointJoinClause());
            qb.setProjectionMap(forecastsPointIconProjectionMap);
            String point_selection = forecastsPointJoinSelection(uri.getPathSegments().get(1), uri.getPathSegments()
                    .get(2));
            qb.appendWhere(point_selection);

            // We ignore sort order and set it explicitly
            // so we can get the first forecast first
            AppLog.logDebug(Log.DEBUG, TAG, "Ignoring provided sort order, "
                    + "and specifying first forecast first");
            sortOrder = "forecast_date ASC";
            break;
        }

        // Radar frames for one radar code, zoom and resolution taken from segments 1 to 3. Rows
        // are limited by the update-time cutoff from getCalendarBefore(3) in radarFramesSelection.
        case 26: {
            qb.setTables("radar_frames");
            qb.setProjectionMap(radarFramesProjectionMap);
            String radar_frames_selection = radarFramesSelection(uri.getPathSegments().get(1),
                    uri.getPathSegments().get(2), uri.getPathSegments().get(3));
            qb.appendWhere(radar_frames_selection);
            // We ignore sort order and set it explicitly
            // so we can get the oldest radar frames first
            sortOrder = "timestamp ASC";

            break;
        }

        case 28: {
            qb.setTables("radar_frames");
            qb.setProjectionMap(radarFramesProjectionMap);
            break;
        }

        case 29: {
            qb.setTables("extremes");
            qb.setProjectionMap(extremesProjectionMap);
            break;
        }

        // The location-filtered forms of the extremes, daily_obs, almanac, marine and tides tables
        // all follow one pattern. Each uses its plain table and map, a loc_type and loc_code where
        // clause with no cutoff, and a fixed sort, which is update_time DESC here.
        case 30: {
            qb.setTables("extremes");
            qb.setProjectionMap(extremesProjectionMap);
            // We ignore sort order and set it explicitly
            sortOrder = "update_time DESC";
            final String extremes_selection = extremesSelection(uri.getPathSegments().get(1), uri.getPathSegments()
                    .get(2));
            qb.appendWhere(extremes_selection);
            AppLog.logDebug(Log.DEBUG, TAG, "SQL query is: " + qb.toString());
            break;
        }

        case 31: {
            qb.setTables("daily_obs");
            qb.setProjectionMap(dailyObsProjectionMap);
            break;
        }

        case 32: {
            qb.setTables("daily_obs");
            qb.setProjectionMap(dailyObsProjectionMap);
            // We ignore sort order and set it explicitly
            sortOrder = "obs_date ASC";
            final String daily_obs_selection = dailyObsSelection(uri.getPathSegments().get(1), uri.getPathSegments()
                    .get(2));
            qb.appendWhere(daily_obs_selection);
            AppLog.logDebug(Log.DEBUG, TAG, "SQL query is: " + qb.toString());
            break;
        }

        case 33: {
            qb.setTables("almanac");
            qb.setProjectionMap(almanacProjectionMap);
            break;
        }

        case 34: {
            qb.setTables("almanac");
            qb.setProjectionMap(almanacProjectionMap);
            // We ignore sort order and set it explicitly
            sortOrder = "update_time DESC";
            final String almanac_selection = almanacSelection(uri.getPathSegments().get(1), uri.getPathSegments()
                    .get(2));
            qb.appendWhere(almanac_selection);
            AppLog.logDebug(Log.DEBUG, TAG, "SQL query is: " + qb.toString());
            break;
        }

        case 35: {
            qb.setTables("marine");
            qb.setProjectionMap(marineProjectionMap);
            break;
        }

        case 36: {
            qb.setTables("marine");
            qb.setProjectionMap(marineProjectionMap);
            // We ignore sort order and set it explicitly
            sortOrder = "update_time DESC";
            final String marine_selection = marineSelection(uri.getPathSegments().get(1), uri.getPathSegments().get(2));
            qb.appendWhere(marine_selection);
            AppLog.logDebug(Log.DEBUG, TAG, "SQL query is: " + qb.toString());
            break;
        }

        case 37: {
            qb.setTables("tides");
            qb.setProjectionMap(tidesProjectionMap);
            break;
        }

        // Tides for one location are ordered by time ascending, so the earliest row by time is
        // read first.
        case 38: {
            qb.setTables("tides");
            qb.setProjectionMap(tidesProjectionMap);
            // We ignore sort order and set it explicitly
            sortOrder = "time ASC";
            final String tides_selection = tidesSelection(uri.getPathSegments().get(1), uri.getPathSegments().get(2));
            qb.appendWhere(tides_selection);
            AppLog.logDebug(Log.DEBUG, TAG, "SQL query is: " + qb.toString());
            break;
        }

        // Paths that match no case here throw before the database is opened.
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Open the database, then execute the constructed query
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // When both a selection and arguments are supplied, they are written to the app log at
        // ERROR level. This has no effect on the query.
        if (selection != null && selectionArgs != null) {
            AppLog.logDebug(Log.ERROR, TAG, "Selection=" + selection);
            for (String arg : selectionArgs) {
                AppLog.logDebug(Log.ERROR, TAG, "Selection Args = " + arg);
            }
        }
        Cursor cursor;
        if (uriMatcher.match(uri) == 9) {
            cursor = buildSearchSuggestCursor(qb, db);
        } else if (uriMatcher.match(uri) == 11) {
            cursor = queryRecentLocationById(qb, db, uri);
        } else {
            String groupBy = null;
            String having = null;
            // SQLiteQueryBuilder combines the appended where clause with the caller's selection
            // using AND. A filtered URI plus selection 'day=?' therefore becomes (path filter) AND
            // (day=?). groupBy and having are always null.
            cursor = qb.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder);
            // Registers the cursor for change notifications on the requested URI, so observers
            // holding the cursor are told when that URI is notified.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    // Query a single location row by the id in the last path segment
    private Cursor queryRecentLocationById(SQLiteQueryBuilder qb, SQLiteDatabase db, Uri uri) {
        // Binds the last path segment as the _id argument instead of placing it into the SQL text.
        // It returns a fixed list of location columns from the table set on qb, and sets no
        // notification URI on the cursor.
        Cursor recent_location_cursor = qb.query(db, new String[] { "_id",
                "code", "type",
                "name", "country_code",
                "country_name", "current_location_time",
                "elevation", "is_current_location",
                "lat", "lon",
                "postcode", "searched_time",
                "state" }, "_id=?", new String[] { uri
                .getLastPathSegment() }, null, null, null);
        return recent_location_cursor;
    }

    // Builds search suggestions from previously searched locations,
    // newest first
    private Cursor buildSearchSuggestCursor(SQLiteQueryBuilder qb, SQLiteDatabase db) {
        // Selects rows with a positive searched_time, newest first, then converts each one into a
        // search-suggestion row in memory.
        Cursor recent_searches_cursor = qb.query(db, new String[] { "_id",
                "code", "type",
                "name", "country_code",
                "country_name", "current_location_time",
                "elevation", "is_current_location",
                "lat", "lon",
                "postcode", "searched_time",
                "state" }, "searched_time"
                + " IS NOT NULL AND " + "searched_time" + " > 0", null, null, null,
                "searched_time" + " DESC");
        // These are the columns the platform search UI reads: two text lines plus the intent data
        // id used when a suggestion is picked.
        String[] columns_to_return = new String[] { "_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, };
        MatrixCursor suggest_cursor = new MatrixCursor(columns_to_return);
        while (recent_searches_cursor.moveToNext()) {
            String country_name = recent_searches_cursor.getString(recent_searches_cursor
                    .getColumnIndex("country_name"));
            String state = recent_searches_cursor.getString(recent_searches_cursor
                    .getColumnIndex("state"));
            String postcode = recent_searches_cursor.getString(recent_searches_cursor
                    .getColumnIndex("postcode"));
            // The second line joins the non-empty parts with ', ' in country, state, postcode
            // order. Country 'C', state 'S' and postcode 'P' give 'C, S, P'; with no country the
            // result is 'S, P'. If all three are empty or null, the second line is empty.
            String line2 = "";
            if (country_name != null && country_name.length() > 0) {
                line2 = line2 + country_name;
            }
            if (state != null && state.length() > 0) {
                if (line2.length() > 0) {
                    line2 = line2 + ", ";
                }
                line2 = line2 + state;
            }
            if (postcode != null && postcode.length() > 0) {
                if (line2.length() > 0) {
                    line2 = line2 + ", ";
                }
                line2 = line2 + postcode;
            }
            // The row id fills both _id and the intent data id, so picking a suggestion hands that
            // location's _id on. The name column becomes the first line.
            suggest_cursor.addRow(new Object[] {
                    recent_searches_cursor.getInt(recent_searches_cursor.getColumnIndex("_id")),
                    recent_searches_cursor.getString(recent_searches_cursor.getColumnIndex("name")),
                    line2,
                    recent_searches_cursor.getInt(recent_searches_cursor.getColumnIndex("_id")), });
        }
        // The MatrixCursor already holds its own row values, so the database cursor is closed
        // before returning.
        recent_searches_cursor.close();
        return suggest_cursor;
    }

    // The main database update routine.
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Allow updates on these tables
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Updates rows in the table chosen by the code, using the caller's values and selection,
        // and returns the number of changed rows. The accepted codes match delete's list except
        // radar_frames (28), which has no case here and throws.
        int count = 0;

        switch (uriMatcher.match(uri)) {
        case 2:
            count = db.update("location_preferences", values, selection,
                    selectionArgs);
            break;
        case 3:
            count = db.update("conditions", values, selection, selectionArgs);
            break;
        case 4:
            count = db.update("forecasts", values, selection, selectionArgs);
            break;
        case 12:
            count = db.update("point_forecasts", values, selection, selectionArgs);
            break;
        case 6:
            count = db.update("warnings", values, selection, selectionArgs);
            break;
        case 40:
            count = db.update("news", values, selection, selectionArgs);
            break;
        case 5:
            count = db.update("ad_providers", values, selection, selectionArgs);
            break;
        case 7:
            count = db.update("district_forecasts", values, selection, selectionArgs);
            break;
        case 8:
            count = db.update("radars", values, selection, selectionArgs);
            break;
        case 13:
            count = db.update("historical_obs", values, selection, selectionArgs);
            break;
        case 14:
            count = db.update("widget_data", values, selection, selectionArgs);
            break;
        case 15:
            count = db.update("recent_locations", values, selection, selectionArgs);
            break;
        case 29:
            count = db.update("extremes", values, selection, selectionArgs);
            break;
        case 31:
            count = db.update("daily_obs", values, selection, selectionArgs);
            break;
        case 33:
            count = db.update("almanac", values, selection, selectionArgs);
            break;
        case 35:
            count = db.update("marine", values, selection, selectionArgs);
            break;
        case 37:
            count = db.update("tides", values, selection, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return count;
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and the update time of forecasts.
    // The calendar mode passed to getCalendarBefore sets how recent they are
    // required to be
    private String forecastsUpdateSelection(String loc_type, String loc_code) {
        // Produces, for example, forecasts.update_time>T AND forecasts.loc_type='APLOC' AND
        // forecasts.loc_code='abc', where T is the millisecond time from getCalendarBefore(0).
        // Every name is prefixed with 'forecasts.' because code 16 joins district_forecasts, which
        // has the same column names.
        StringBuilder buf = new StringBuilder("");
        // getTimeInMillis returns a long, boxed here. The cutoff is written into the SQL as a bare
        // number, so update_time must hold epoch milliseconds for the comparison to mean anything.
        Long oldest_update_time = GarvilorUtils
                .getCalendarBefore(0).getTimeInMillis();

        if (oldest_update_time != null) {
            buf.append("forecasts.update_time>" + oldest_update_time);
            buf.append(" AND ");
        }
        buf.append("forecasts.loc_type=");
        // appendEscapedSQLString wraps the value in single quotes and doubles any quote inside it.
        // A segment such as a'b therefore becomes 'a''b' and cannot close the literal early.
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("forecasts.loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and the update time of point forecasts.
    // Additionally, only return records where the forecasts_join2 join failed
    private String pointForecastsUpdateSelection(String loc_type, String loc_code) {
        // Filters point forecasts by the getCalendarBefore(2) cutoff and by location. The final
        // forecasts_join2.loc_code IS NULL term works with pointForecastsJoinClause to keep only
        // the pairing with the earliest forecast row.
        StringBuilder buf = new StringBuilder("");
        Long oldest_update_time = GarvilorUtils
                .getCalendarBefore(2)
                .getTimeInMillis();

        if (oldest_update_time != null) {
            buf.append("point_forecasts.update_time>"
                    + oldest_update_time);
            buf.append(" AND ");
        }
        buf.append("point_forecasts.loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("point_forecasts.loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        buf.append(" AND ");
        // A null here means no forecast was dated earlier than the forecasts_join1 row, so that
        // row is the earliest. It is also null when the location has no forecasts at all; then the
        // point forecast is still returned, with null sunrise and sunset.
        buf.append("forecasts_join2.loc_code IS NULL");
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and the update time of forecasts.
    // Additionally, only return records where the point_forecasts_join2 join failed
    private String forecastsPointJoinSelection(String loc_type, String loc_code) {
        // Uses the same location and getCalendarBefore(0) cutoff terms as
        // forecastsUpdateSelection, plus point_forecasts_join2.loc_code IS NULL. Because the join
        // only matches a join2 row with an earlier forecast_time than join1, a null there means
        // join1 is the earliest qualifying point forecast, or that none qualified.
        StringBuilder buf = new StringBuilder("");
        Long oldest_update_time = GarvilorUtils
                .getCalendarBefore(0).getTimeInMillis();

        if (oldest_update_time != null) {
            buf.append("forecasts.update_time>" + oldest_update_time);
            buf.append(" AND ");
        }
        buf.append("forecasts.loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("forecasts.loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        buf.append(" AND ");
        buf.append("point_forecasts_join2.loc_code IS NULL");
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and the update time of conditions.
    private String conditionsSelection(String loc_type, String loc_code) {
        // The cutoff uses calendar mode 1, while the forecasts selections use mode 0 and the point
        // forecast selection uses mode 2. Used only by code 18.
        StringBuilder buf = new StringBuilder("");
        Long oldest_update_time = GarvilorUtils
                .getCalendarBefore(1).getTimeInMillis();

        if (oldest_update_time != null) {
            buf.append("conditions.update_time>" + oldest_update_time);
            buf.append(" AND ");
        }
        buf.append("conditions.loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("conditions.loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the radar code, zoom and resolution,
    // and the update time of radar frames.
    private String radarFramesSelection(String radar_code, String radar_zoom, String resolution) {
        // For segments r1, z and res this produces radar_frames.update_time>T AND
        // radar_frames.radar_code='r1' AND radar_frames.radar_zoom='z' AND
        // radar_frames.resolution='res', with T from getCalendarBefore(3). Used by code 26.
        StringBuilder buf = new StringBuilder("");
        Long oldest_update_time = GarvilorUtils
                .getCalendarBefore(3).getTimeInMillis();

        if (oldest_update_time != null) {
            buf.append("radar_frames.update_time>" + oldest_update_time);
            buf.append(" AND ");
        }
        buf.append("radar_frames.radar_code=");
        DatabaseUtils.appendEscapedSQLString(buf, radar_code);
        buf.append(" AND ");
        buf.append("radar_frames.radar_zoom=");
        DatabaseUtils.appendEscapedSQLString(buf, radar_zoom);
        buf.append(" AND ");
        buf.append("radar_frames.resolution=");
        DatabaseUtils.appendEscapedSQLString(buf, resolution);
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and no update time
    private String historicalObsSelection(String loc_type, String loc_code) {
        // Used by code 21. Because there is no cutoff, every stored observation for the location
        // is returned.
        StringBuilder buf = new StringBuilder("");

        buf.append("historical_obs.loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("historical_obs.loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and no update time
    private String extremesSelection(String loc_type, String loc_code) {
        // Used by code 30. It builds the same two escaped equality terms as the other per-table
        // helpers, qualified with 'extremes.'.
        StringBuilder buf = new StringBuilder("");

        buf.append("extremes.loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("extremes.loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and no update time
    private String dailyObsSelection(String loc_type, String loc_code) {
        // Used by code 32, with both terms qualified with 'daily_obs.'.
        StringBuilder buf = new StringBuilder("");

        buf.append("daily_obs.loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("daily_obs.loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and no update time
    private String almanacSelection(String loc_type, String loc_code) {
        // Used by code 34, with both terms qualified with 'almanac.'.
        StringBuilder buf = new StringBuilder("");

        buf.append("almanac.loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("almanac.loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and no update time
    private String marineSelection(String loc_type, String loc_code) {
        // Used by code 36, with both terms qualified with 'marine.'.
        StringBuilder buf = new StringBuilder("");

        buf.append("marine.loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("marine.loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and no update time
    private String tidesSelection(String loc_type, String loc_code) {
        // Used by code 38, with both terms qualified with 'tides.'.
        StringBuilder buf = new StringBuilder("");

        buf.append("tides.loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("tides.loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and no update time
    private String sunTimesSelection(String loc_type, String loc_code) {
        // Unqualified names are enough because code 19 reads from the forecasts table alone.
        StringBuilder buf = new StringBuilder("");

        buf.append("loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and no update time
    private String moonSelection(String loc_type, String loc_code) {
        // Used by code 39 against the single forecasts table, so the column names are unqualified.
        StringBuilder buf = new StringBuilder("");

        buf.append("loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and no update time
    private String forecastsUpdateTimeSelection(String loc_type, String loc_code) {
        // Used by code 20 with segments 2 and 3. No cutoff is added, so rows of any age are
        // returned.
        StringBuilder buf = new StringBuilder("");

        buf.append("loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and no update time
    private String historicalObsUpdateTimeSelection(String loc_type, String loc_code) {
        // Used by code 22 against historical_obs alone, with no cutoff.
        StringBuilder buf = new StringBuilder("");

        buf.append("loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the radar code, zoom and resolution,
    // and no update time
    private String radarFramesZoomSelection(String radar_code, String radar_zoom, String resolution) {
        // Used by code 27 with segments 2 to 4. Unlike radarFramesSelection, it adds no
        // update-time cutoff.
        StringBuilder buf = new StringBuilder("");

        buf.append("radar_code=");
        DatabaseUtils.appendEscapedSQLString(buf, radar_code);
        buf.append(" AND ");
        buf.append("radar_zoom=");
        DatabaseUtils.appendEscapedSQLString(buf, radar_zoom);
        buf.append(" AND ");
        buf.append("resolution=");
        DatabaseUtils.appendEscapedSQLString(buf, resolution);
        return buf.toString();
    }

    // Return the selection used to get the district forecasts from a specific
    // forecast
    private String districtForecastJoinClause() {
        // Produces district_forecasts.loc_type=forecasts.loc_type AND
        // district_forecasts.loc_code=forecasts.loc_code AND
        // district_forecasts.date=forecasts.forecast_date. This is the ON condition for code 16,
        // pairing each forecast day with the district forecast of the same location and date. Two
        // district rows with the same key would duplicate that forecast row.
        StringBuilder buf = new StringBuilder("");

        buf.append("district_forecasts");
        buf.append(".loc_type=");
        buf.append("forecasts");
        buf.append(".loc_type");
        buf.append(" AND ");
        buf.append("district_forecasts");
        buf.append(".loc_code=");
        buf.append("forecasts");
        buf.append(".loc_code");
        buf.append(" AND ");
        buf.append("district_forecasts");
        buf.append(".date=");
        buf.append("forecasts");
        buf.append(".forecast_date");
        return buf.toString();
    }

    // Return the joins used to bring forecast details into the point forecasts table;
    // the second join only matches forecasts older than those of the first
    private String pointForecastsJoinClause() {
        // Returns the text appended after 'point_forecasts' for code 17, starting with a space.
        // forecasts_join1 pairs each point forecast with every forecast of its location.
        // forecasts_join2 then adds any forecast of that location dated before the forecasts_join1
        // row.
        StringBuilder buf = new StringBuilder("");

        buf.append(" LEFT OUTER JOIN forecasts AS forecasts_join1 ON ");
        buf.append("point_forecasts.loc_type=forecasts_join1.loc_type");
        buf.append(" AND ");
        buf.append("point_forecasts.loc_code=forecasts_join1.loc_code");
        buf.append(" LEFT OUTER JOIN forecasts AS forecasts_join2 ON ");
        buf.append("point_forecasts.loc_type=forecasts_join2.loc_type");
        buf.append(" AND ");
        buf.append("point_forecasts.loc_code=forecasts_join2.loc_code");
        buf.append(" AND ");
        // The comparison is strict. With forecasts dated D1<D2, the D2 pairing finds D1 in join2
        // and is dropped by the IS NULL test, while the D1 pairing finds nothing and survives. Two
        // forecasts sharing the earliest date both survive, so each point forecast would appear
        // twice.
        buf.append("forecasts_join1.forecast_date > forecasts_join2.forecast_date");
        return buf.toString();
    }

    // Return the joins used to get point forecast details into the forecasts table;
    // the second join only matches point forecasts earlier than those of the first
    private String forecastsPointJoinClause() {
        StringBuilder buf = new StringBuilder("");
        // One cutoff from getCalendarBefore(2) is computed once and applied to both aliases, so
        // both sides of the self-join consider the same set of point forecasts.
        final Long update_time = GarvilorUtils.getCalendarBefore(2).getTimeInMillis();

        buf.append(" LEFT OUTER JOIN ");
        buf.append("point_forecasts");
        buf.append(" AS ");
        buf.append("point_forecasts_join1");
        buf.append(" ON ");
        buf.append("forecasts");
        buf.append(".loc_type=");
        buf.append("point_forecasts_join1");
        buf.append(".loc_type");
        buf.append(" AND ");
        buf.append("forecasts");
        buf.append(".loc_code=");
        buf.append("point_forecasts_join1");
        buf.append(".loc_code");
        // The cutoff sits in the ON clause rather than the where clause. Stale point forecasts
        // therefore fail to join, and the forecasts row is still returned with a null
        // point_forecast_icon.
        if (update_time != null) {
            buf.append(" AND ");
            buf.append("point_forecasts_join1");
            buf.append(".update_time>" + update_time);
        }
        buf.append(" LEFT OUTER JOIN ");
        // join with the same table renamed

        buf.append("point_forecasts");

        buf.append(" AS ");
        buf.append("point_forecasts_join2");
        buf.append(" ON ");
        buf.append("forecasts");
        buf.append(".loc_type=");
        buf.append("point_forecasts_join2");
        buf.append(".loc_type");
        buf.append(" AND ");
        buf.append("forecasts");
        buf.append(".loc_code=");
        buf.append("point_forecasts_join2");
        buf.append(".loc_code");
        if (update_time != null) {
            buf.append(" AND ");
            buf.append("point_forecasts_join2");
            buf.append(".update_time>" + update_time);
        }
        // This matches join2 only to point forecasts with an earlier forecast_time than the join1
        // row. With times t1<t2, the t2 pairing gets a join2 match and is removed by
        // forecastsPointJoinSelection, leaving t1.
        buf.append(" AND ");
        buf.append("point_forecasts_join1");
        buf.append(".forecast_time > ");
        buf.append("point_forecasts_join2");
        buf.append(".forecast_time");

        return buf.toString();

    }

    // Return a selection based on the loc_type and loc_code being called,
    // and no update time
    private String warningsSelection(String loc_type, String loc_code) {
        // Used by code 23 on the single warnings table, so the column names are unqualified and no
        // cutoff is added.
        StringBuilder buf = new StringBuilder("");

        buf.append("loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

    // Return a selection based on the loc_type and loc_code being called,
    // and no update time
    private String radarsSelection(String loc_type, String loc_code) {
        // Used by code 25. Because there is no cutoff, every radar row stored for the location is
        // returned.
        StringBuilder buf = new StringBuilder("");

        buf.append("loc_type=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_type);
        buf.append(" AND ");
        buf.append("loc_code=");
        DatabaseUtils.appendEscapedSQLString(buf, loc_code);
        return buf.toString();
    }

}
