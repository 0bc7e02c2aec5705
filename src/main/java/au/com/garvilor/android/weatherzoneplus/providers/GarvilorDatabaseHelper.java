/*
 * Keeps one on-device SQLite file holding cached weather data, location lists, radar frames,
 * widget state and news, whose schema is tied to the version number passed to the superclass.
 * SQLiteOpenHelper calls onCreate when the file has no tables yet and onUpgrade when the stored
 * version is lower than that number. onCreate builds every table in its current shape. onUpgrade
 * either rebuilds the older tables from scratch or applies one step per version in ascending
 * order. For every starting version, both paths must end with the same tables and columns.
 */
package au.com.garvilor.android.weatherzoneplus.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens "garvilor.db" and keeps its tables in step with schema version 51, either by creating
 * them fresh or by migrating an older file in place.
 */
class GarvilorDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Nothing is opened here; SQLiteOpenHelper opens or creates the file on the first
     * getReadableDatabase or getWritableDatabase call. The null factory selects the default cursor
     * factory.
     */
    GarvilorDatabaseHelper(Context context) {
        // Raising 51 makes existing installs run onUpgrade with oldVersion 51. Any schema change
        // needs three edits: this number, onCreate's statements, and a new "oldVersion < N" step.
        super(context, "garvilor.db", null, 51);
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so if any CREATE fails, none of the tables
     * are kept. onUpgrade also calls it to rebuild files older than version 43.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite ignores VARCHAR lengths and maps type names by affinity. VARCHAR(32) becomes
        // TEXT, FLOAT becomes REAL, and LONG, which matches no affinity keyword, becomes NUMERIC.
        // Nothing truncates a 40-character loc_code. The gust columns come last, matching where
        // step 48 appends them with ALTER TABLE, so fresh and upgraded files have the same column
        // order here.
        db.execSQL("CREATE TABLE conditions (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_code VARCHAR(32)," +
                "loc_type VARCHAR(32)," +
                "loc_type_related VARCHAR(128)," +
                "loc_priority_related INTEGER," +
                "dp_c FLOAT," +
                "feels_like_c FLOAT," +
                "obs_time_local LONG," +
                "obs_time_utc LONG," +
                "pressure_qnh_hpa FLOAT," +
                "rainfall_last_hour FLOAT," +
                "rainfall_since_9am FLOAT," +
                "rh INT," +
                "temp_c FLOAT," +
                "trend_dp_c FLOAT," +
                "trend_pressure_qnh_hpa FLOAT," +
                "trend_temp_c FLOAT," +
                "trend_wind_speed_kph FLOAT," +
                "update_time LONG," +
                "wind_dir_compass VARCHAR(32)," +
                "wind_dir_degrees INTEGER," +
                "wind_speed_kph INTEGER," +
                "wind_speed_kts INTEGER," +
                "wind_gust_kph INTEGER," +
                "wind_gust_kts INTEGER" +
                ");");

        // Same columns as conditions except loc_priority_related and the two gust columns. No
        // upgrade step alters this table, so its shape has stayed fixed since the rebuild for
        // files older than 43.
        db.execSQL("CREATE TABLE historical_obs (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_code VARCHAR(32)," +
                "loc_type VARCHAR(32)," +
                "loc_type_related VARCHAR(128)," +
                "dp_c FLOAT," +
                "feels_like_c FLOAT," +
                "obs_time_local LONG," +
                "obs_time_utc LONG," +
                "pressure_qnh_hpa FLOAT," +
                "rainfall_last_hour FLOAT," +
                "rainfall_since_9am FLOAT," +
                "rh INT," +
                "temp_c FLOAT," +
                "trend_dp_c FLOAT," +
                "trend_pressure_qnh_hpa FLOAT," +
                "trend_temp_c FLOAT," +
                "trend_wind_speed_kph FLOAT," +
                "update_time LONG," +
                "wind_dir_compass VARCHAR(32)," +
                "wind_dir_degrees INTEGER," +
                "wind_speed_kph INTEGER," +
                "wind_speed_kts INTEGER" +
                ");");

        // Each extreme value is paired with a *_time column. An identical statement runs in
        // upgrade step 47, and any change here must be repeated there.
        db.execSQL("CREATE TABLE extremes (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_code VARCHAR(32)," +
                "loc_type VARCHAR(32)," +
                "min_temp FLOAT," +
                "min_temp_time LONG," +
                "max_temp FLOAT," +
                "max_temp_time LONG," +
                "highest_gust FLOAT," +
                "highest_gust_time LONG," +
                "update_time LONG" +
                ");");

        // Step 47 contains a copy of this statement, so any change to it must be made in both
        // places.
        db.execSQL("CREATE TABLE daily_obs (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_code VARCHAR(32)," +
                "loc_type VARCHAR(32)," +
                "loc_name_related VARCHAR(128), " +
                "obs_date LONG," +
                "max_temp_c FLOAT," +
                "max_anomaly_c FLOAT," +
                "min_temp_c FLOAT," +
                "min_anomaly_c FLOAT," +
                "rain_9am_mm FLOAT," +
                "update_time LONG" +
                ");");

        // Upgrade step 47 creates this table with the same text.
        db.execSQL("CREATE TABLE almanac (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_code VARCHAR(32)," +
                "loc_type VARCHAR(32)," +
                "loc_name_related VARCHAR(128)," +
                "type INTEGER," +
                "value FLOAT," +
                "date LONG," +
                "update_time LONG" +
                ");");

        // Upgrade step 47 creates this table with the same text.
        db.execSQL("CREATE TABLE marine (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_code VARCHAR(32)," +
                "loc_type VARCHAR(32)," +
                "loc_name_related VARCHAR(128)," +
                "outlook TEXT," +
                "date LONG," +
                "update_time LONG" +
                ");");

        // Step 47 also creates this table, so the two definitions must match.
        db.execSQL("CREATE TABLE tides (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_code VARCHAR(32)," +
                "loc_type VARCHAR(32)," +
                "loc_name_related VARCHAR(128)," +
                "type INTEGER," +
                "height FLOAT," +
                "time LONG," +
                "update_time LONG" +
                ");");

        // pollen_string, moon_phase_num, moonrise_time and moonset_time reach older files through
        // steps 46 and 47. An upgraded file therefore has them at the end, after wind_speed_3pm,
        // instead of in the positions listed here.
        db.execSQL("CREATE TABLE forecasts (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_code VARCHAR(32)," +
                "loc_type VARCHAR(32)," +
                "loc_name_related VARCHAR(128)," +
                "day INTEGER," +
                "day_name VARCHAR(32)," +
                "forecast_date LONG," +
                "frost_risk_text VARCHAR(64)," +
                "icon VARCHAR(64)," +
                "precis VARCHAR(128)," +
                "prob_precip INTEGER," +
                "rain_range_text VARCHAR(64)," +
                "temp_max_c INTEGER," +
                "temp_min_c INTEGER," +
                "update_time LONG," +
                "uv_description VARCHAR(128)," +
                "sunrise_time LONG, " +
                "sunset_time LONG, " +
                "uv_from LONG," +
                "uv_index INTEGER," +
                "uv_to LONG, " +
                "pollen_string VARCHAR(128), " +
                "wind_dir_degrees_9am INTEGER, " +
                "wind_dir_compass_9am VARCHAR(16)," +
                "wind_speed_9am INTEGER, " +
                "wind_dir_degrees_3pm INTEGER, " +
                "wind_dir_compass_3pm VARCHAR(16)," +
                "wind_speed_3pm INTEGER," +
                "moon_phase_num INTEGER," +
                "moonrise_time LONG," +
                "moonset_time LONG" +

                ");");

        // Unlike most tables here, it uses code and type rather than loc_code and loc_type.
        // Queries that join it to the data tables must map those names.
        db.execSQL("CREATE TABLE location_preferences (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "code VARCHAR(32)," +
                "type VARCHAR(32)," +
                "priority INTEGER" +
                ");"
        );

        // No upgrade step touches this table. It is one of those dropped and rebuilt only for
        // files older than 43.
        db.execSQL("CREATE TABLE district_forecasts (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_code VARCHAR(32)," +
                "loc_type VARCHAR(32)," +
                "loc_type_related VARCHAR(128)," +
                "icon VARCHAR(64)," +
                "period_name VARCHAR(64)," +
                "period INTEGER, " +
                "update_time LONG," +

                "date LONG," +
                "precis TEXT" +
                ");"
        );

        // Rebuilt only by the older-than-43 path, since no step after that alters it.
        db.execSQL("CREATE TABLE point_forecasts (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_code VARCHAR(32)," +
                "loc_type VARCHAR(32)," +
                "loc_name_related VARCHAR(128)," +

                "icon VARCHAR(64)," +
                "temp_c INTEGER," +
                "dp_c INTEGER, " +
                "rh INTEGER, " +
                "rain_rate_mm FLOAT, " +
                "prob_precip INTEGER, " +
                "uv_index INTEGER, " +
                "wind_dir_compass VARCHAR(32), " +
                "wind_dir_degrees INTEGER, " +
                "wind_speed INTEGER, " +
                "update_time LONG," +

                "forecast_time LONG," +
                "precis TEXT" +
                ");"
        );

        // Here code is INTEGER, while the location tables store codes as text.
        db.execSQL("CREATE TABLE ad_providers (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "code INTEGER," +
                "name VARCHAR(64)," +
                "priority INTEGER" +
                ");"
        );

        // type_code is added to older files by step 50.
        db.execSQL("CREATE TABLE warnings (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "bom_id VARCHAR(64)," +
                "loc_code VARCHAR(32)," +
                "loc_type VARCHAR(32)," +
                "day_name VARCHAR(64)," +
                "issue_time_local LONG," +
                "expire_time_local LONG," +
                "local_timezone VARCHAR(32)," +
                "short_text VARCHAR(255)," +
                "long_text TEXT," +
                "type VARCHAR(128)," +
                "type_code VARCHAR(64)," +
                "url VARCHAR(255)" +
                ");"
        );

        // Step 49 creates this table with the same text. Although the column names match warnings,
        // the types differ: issue_time_local has TEXT affinity and local_timezone NUMERIC.
        db.execSQL("CREATE TABLE news (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "expire_time_local INTEGER, " +
                "local_timezone LONG, " +
                "type VARCHAR(255), " +
                "day_name VARCHAR(255), " +
                "issue_time_local VARCHAR(255), " +
                "short_text VARCHAR(255), " +
                "url TEXT, " +
                "bom_id VARCHAR(255), " +
                "long_text TEXT" +

                ");"
        );

        // width and height are INTEGER here, but REAL in radar_frames.
        db.execSQL("CREATE TABLE radars (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_code VARCHAR(32)," +
                "loc_type VARCHAR(32)," +
                "loc_code_related VARCHAR(32)," +
                "loc_name_related VARCHAR(128)," +
                "width INTEGER," +
                "height INTEGER," +
                "url VARCHAR(128)" +
                ");"
        );

        // Steps 44 adds next_day_label, next_day_temp_max and next_day_temp_min to older files,
        // placing them after icon_is_night.
        db.execSQL("CREATE TABLE widget_data (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "day_label VARCHAR(64)," +
                "next_day_label VARCHAR(64)," +
                "loc_type VARCHAR(64)," +
                "loc_code VARCHAR(64)," +
                "location_name VARCHAR(128)," +
                "precis VARCHAR(64)," +
                "temp_max INTEGER," +
                "temp_min INTEGER," +
                "next_day_temp_max INTEGER," +
                "next_day_temp_min INTEGER," +
                "temp_now FLOAT," +
                "widget_id INTEGER," +
                "icon_string VARCHAR(64)," +
                "icon_is_night INTEGER" +
                ");"
        );

        // Rebuilt only for files older than 43; no later step changes it.
        db.execSQL("CREATE TABLE recent_locations (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loc_type VARCHAR(64)," +
                "loc_code VARCHAR(64)," +
                "time LONG," +
                "is_current_location INTEGER" +
                ");"
        );

        // Step 45 creates this table for older files without satellite_image_filename, and step 51
        // then appends that column. This full definition is used only for new files and for the
        // rebuild path.
        db.execSQL("CREATE TABLE radar_frames (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "radar_code VARCHAR(64)," +
                "radar_zoom VARCHAR(64)," +
                "radar_image_filename VARCHAR(128)," +
                "lightning_image_filename VARCHAR(128)," +
                "obf_image_filename VARCHAR(128)," +
                "satellite_image_filename VARCHAR(128)," +
                "timestamp LONG," +
                "timestamp_string VARCHAR(64)," +
                "domain_x FLOAT," +
                "domain_y FLOAT," +
                "width FLOAT," +
                "height FLOAT," +
                "resolution VARCHAR(64)," +
                "update_time LONG" +
                ");"
        );
    }

    /**
     * SQLiteOpenHelper calls this in a transaction only when the stored version is below 51, so
     * newVersion is always 51. If a statement throws, every change is rolled back and the stored
     * version is not updated, so the same upgrade is tried again on the next open.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Files older than 43 are rebuilt and lose their data. Newer files are migrated in place.
        // For example, oldVersion 42 takes this branch, while 43 runs steps 44 through 51.
        if (oldVersion < 43) {
            // Uses the tag "GarvilorContentProvider" instead of this class's name, so log filters
            // must search for that tag.
            Log.w("GarvilorContentProvider", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Drops only the tables that existed before 43. extremes, daily_obs, almanac, marine,
            // tides and news are first created at steps 47 and 49, so they are not expected in
            // such a file. onCreate's CREATE TABLE would fail if they were present.
            db.execSQL("DROP TABLE IF EXISTS conditions");
            db.execSQL("DROP TABLE IF EXISTS forecasts");
            db.execSQL("DROP TABLE IF EXISTS point_forecasts");
            db.execSQL("DROP TABLE IF EXISTS radars");
            db.execSQL("DROP TABLE IF EXISTS location_preferences");
            db.execSQL("DROP TABLE IF EXISTS warnings");
            db.execSQL("DROP TABLE IF EXISTS ad_providers");
            db.execSQL("DROP TABLE IF EXISTS district_forecasts");
            db.execSQL("DROP TABLE IF EXISTS historical_obs");
            db.execSQL("DROP TABLE IF EXISTS widget_data");
            db.execSQL("DROP TABLE IF EXISTS recent_locations");
            db.execSQL("DROP TABLE IF EXISTS radar_frames");

            // Rebuilds every table, including the ones added by later steps, so this path skips
            // all the incremental steps.
            onCreate(db);
        } else {
            // These are separate ifs, not else-ifs, so each step whose number is above oldVersion
            // runs in ascending order. With oldVersion 47, steps 48, 49, 50 and 51 run. Each step
            // assumes the steps before it have already run.
            if (oldVersion < 44) {
                db.execSQL("ALTER TABLE widget_data ADD COLUMN " + "next_day_label VARCHAR(64)");
                db.execSQL("ALTER TABLE widget_data ADD COLUMN " + "next_day_temp_max INTEGER");
                db.execSQL("ALTER TABLE widget_data ADD COLUMN " + "next_day_temp_min INTEGER");
            }
            if (oldVersion < 45) {
                // This copy leaves out satellite_image_filename because step 51 adds it. Adding
                // that column here would make step 51 fail with a duplicate column error for files
                // that started below 45.
                db.execSQL("CREATE TABLE radar_frames (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "radar_code VARCHAR(64)," +
                        "radar_zoom VARCHAR(64)," +
                        "radar_image_filename VARCHAR(128)," +
                        "lightning_image_filename VARCHAR(128)," +
                        "obf_image_filename VARCHAR(128)," +
                        "timestamp LONG," +
                        "timestamp_string VARCHAR(64)," +
                        "domain_x FLOAT," +
                        "domain_y FLOAT," +
                        "width FLOAT," +
                        "height FLOAT," +
                        "resolution VARCHAR(64)," +
                        "update_time LONG" +
                        ");"
                );
            }
            // Appends pollen_string to forecasts in files below 46.
            if (oldVersion < 46) {
                db.execSQL("ALTER TABLE forecasts ADD COLUMN " + "pollen_string VARCHAR(128)");
            }
            // Adds the three moon columns and creates five tables. These CREATE statements must
            // match onCreate's exactly, or fresh and upgraded files will diverge.
            if (oldVersion < 47) {
                db.execSQL("ALTER TABLE forecasts ADD COLUMN " + "moon_phase_num INTEGER");
                db.execSQL("ALTER TABLE forecasts ADD COLUMN " + "moonrise_time LONG");
                db.execSQL("ALTER TABLE forecasts ADD COLUMN " + "moonset_time LONG");


                // Copy of onCreate's extremes table.
                db.execSQL("CREATE TABLE extremes (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "loc_code VARCHAR(32)," +
                        "loc_type VARCHAR(32)," +
                        "min_temp FLOAT," +
                        "min_temp_time LONG," +
                        "max_temp FLOAT," +
                        "max_temp_time LONG," +
                        "highest_gust FLOAT," +
                        "highest_gust_time LONG," +
                        "update_time LONG" +
                        ");");

                // Copy of onCreate's daily_obs table.
                db.execSQL("CREATE TABLE daily_obs (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "loc_code VARCHAR(32)," +
                        "loc_type VARCHAR(32)," +
                        "loc_name_related VARCHAR(128), " +
                        "obs_date LONG," +
                        "max_temp_c FLOAT," +
                        "max_anomaly_c FLOAT," +
                        "min_temp_c FLOAT," +
                        "min_anomaly_c FLOAT," +
                        "rain_9am_mm FLOAT," +
                        "update_time LONG" +
                        ");");

                // Copy of onCreate's almanac table.
                db.execSQL("CREATE TABLE almanac (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "loc_code VARCHAR(32)," +
                        "loc_type VARCHAR(32)," +
                        "loc_name_related VARCHAR(128)," +
                        "type INTEGER," +
                        "value FLOAT," +
                        "date LONG," +
                        "update_time LONG" +
                        ");");

                // Copy of onCreate's marine table.
                db.execSQL("CREATE TABLE marine (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "loc_code VARCHAR(32)," +
                        "loc_type VARCHAR(32)," +
                        "loc_name_related VARCHAR(128)," +
                        "outlook TEXT," +
                        "date LONG," +
                        "update_time LONG" +
                        ");");

                // Copy of onCreate's tides table.
                db.execSQL("CREATE TABLE tides (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "loc_code VARCHAR(32)," +
                        "loc_type VARCHAR(32)," +
                        "loc_name_related VARCHAR(128)," +
                        "type INTEGER," +
                        "height FLOAT," +
                        "time LONG," +
                        "update_time LONG" +
                        ");");
            }
            // Appends the gust columns to conditions. onCreate lists them in the same final
            // positions.
            if (oldVersion < 48) {
                db.execSQL("ALTER TABLE conditions ADD COLUMN " + "wind_gust_kph INTEGER");
                db.execSQL("ALTER TABLE conditions ADD COLUMN " + "wind_gust_kts INTEGER");
            }

            // Matches onCreate's news statement character for character.
            if (oldVersion < 49) {
                db.execSQL("CREATE TABLE news (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "expire_time_local INTEGER, " +
                        "local_timezone LONG, " +
                        "type VARCHAR(255), " +
                        "day_name VARCHAR(255), " +
                        "issue_time_local VARCHAR(255), " +
                        "short_text VARCHAR(255), " +
                        "url TEXT, " +
                        "bom_id VARCHAR(255), " +
                        "long_text TEXT" +

                        ");"
                );
            }

            // Adds type_code to warnings for files below 50.
            if (oldVersion < 50) {
                db.execSQL("ALTER TABLE warnings ADD COLUMN " + "type_code VARCHAR(64)");
            }

            // Relies on radar_frames already existing, either from before 45 or from step 45 in
            // this same pass. For example, oldVersion 44 creates it at step 45 and adds this
            // column here.
            if (oldVersion < 51) {
                db.execSQL("ALTER TABLE radar_frames ADD COLUMN " + "satellite_image_filename VARCHAR(128)");
            }

        }
    }
}
