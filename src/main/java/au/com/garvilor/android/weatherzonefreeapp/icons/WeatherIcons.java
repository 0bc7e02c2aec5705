/*
 * Builds a set of read-only lookup tables once, when the class is initialized. The tables turn
 * forecast condition codes such as "rain_clearing" into drawable constants, uppercase warning
 * codes into warning drawables, and integer levels into map drawables. Nine tables are keyed by
 * the same 52 underscore-separated condition codes, and each one picks from a different drawable
 * family: two wz families, small, medium and large day sizes, the matching night sizes, and status
 * bar glyphs. conditionCategories is keyed by the same codes with the underscores removed and
 * returns one of six category words. Every table is a public static field filled in the single
 * static block below, so callers read the fields directly and need no setup call.
 */
package au.com.garvilor.android.weatherzonefreeapp.icons;

import android.util.SparseIntArray;

import au.com.garvilor.android.weatherzoneplus.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance members, so every table is reached through the class name. The first such access
 * runs the static block below. The JVM runs a static initializer once, under the class
 * initialization lock, so any thread that uses the class afterwards sees the fully built tables,
 * never a partly filled one.
 */
public class WeatherIcons {

    /**
     * Maps a condition code to one of six wz_ drawables: wz_clear, wz_mostly_clear,
     * wz_mostly_cloudy, wz_cloudy, wz_rain and wz_storm. Many codes collapse onto the same
     * drawable. An unknown code returns null, and unboxing that null straight into an int throws
     * NullPointerException.
     */
    public static final Map<String, Integer> wzIcons;
    /**
     * Uses the same 52 codes as wzIcons but picks from six wz_snow_ drawables: clear, cloudy,
     * very_cloudy, drizzle, rain and snow. There is no storm drawable in this family, so thunder
     * codes land on rain, drizzle or snow.
     */
    public static final Map<String, Integer> wzSnowIcons;
    /**
     * Day table of _s drawables. In the small, medium and large tables each code picks the same
     * base drawable name with its own size suffix, so a change to one table needs the same change
     * in the other two.
     */
    public static final Map<String, Integer> smallIcons;
    /**
     * Day table of _m drawables, laid out in parallel with smallIcons and largeIcons.
     */
    public static final Map<String, Integer> mediumIcons;
    /**
     * Day table of _l drawables, laid out in parallel with smallIcons and mediumIcons.
     */
    public static final Map<String, Integer> largeIcons;
    /**
     * Night counterpart of largeIcons, using wxn_ _l drawables. It differs from the day table only
     * in where snowfalls_clearing points.
     */
    public static final Map<String, Integer> nightLargeIcons;
    /**
     * Night counterpart of smallIcons, using wxn_ _s drawables, with the same snowfalls_clearing
     * difference as the other night tables.
     */
    public static final Map<String, Integer> nightSmallIcons;
    /**
     * Night counterpart of mediumIcons, using wxn_ _m drawables, with the same snowfalls_clearing
     * difference as the other night tables.
     */
    public static final Map<String, Integer> nightMediumIcons;
    /**
     * Maps an underscore-free condition code to one of six words: "sunny", "windy", "cloudy",
     * "rain", "snow" or "storms". It is the only table whose values are strings rather than
     * drawable constants.
     */
    public static final Map<String, String> conditionCategories;
    /**
     * Maps 20 uppercase warning codes to six drawables: fire, coastal, unknown, severeweather,
     * cyclone and wind. HashMap keys compare with String.equals, so lookups are case-sensitive and
     * "fire" misses where "FIRE" hits.
     */
    public static final Map<String, Integer> warningIcons;
    /**
     * Maps the same 52 condition codes to nine ic_stat_ drawables: sunny, partlycloudy, windy,
     * possibleshowers, cloudy, showers, rainy, snow and storm.
     */
    public static final Map<String, Integer> statusBarIcons;
    /**
     * Holds 19 int keys from 500 to 2300 in steps of 100, each mapped to one map drawable. Unlike
     * the other fields it is not wrapped in a read-only view.
     */
    public static final SparseIntArray pressureLevelMaps;

    static {

        // Each table is filled in a local HashMap and only then published through its final field.
        // If a code is put twice, the later put replaces the earlier value without any warning, so
        // the line further down wins. For example, wzIcons.get("mostly_clear") returns the
        // wz_mostly_clear constant.
        Map<String, Integer> wzMap = new HashMap<>();
        wzMap.put("sunny", R.drawable.wz_clear);
        wzMap.put("clear", R.drawable.wz_clear);
        wzMap.put("mostly_clear", R.drawable.wz_mostly_clear);
        // The fog, frost, hazy and windy codes all collapse onto wz_clear, so this table shows
        // them the same as sunny.
        wzMap.put("fog_then_sunny", R.drawable.wz_clear);
        wzMap.put("fog", R.drawable.wz_clear);
        wzMap.put("frost_then_sunny", R.drawable.wz_clear);
        wzMap.put("frost", R.drawable.wz_clear);
        wzMap.put("hazy", R.drawable.wz_clear);
        wzMap.put("windy", R.drawable.wz_clear);
        wzMap.put("increasing_sunshine", R.drawable.wz_mostly_clear);
        wzMap.put("mostly_sunny", R.drawable.wz_mostly_clear);
        // The two "increasing" codes split here: cloud_and_wind_increasing goes to
        // wz_mostly_cloudy, but cloud_increasing goes to wz_mostly_clear.
        wzMap.put("cloud_and_wind_increasing", R.drawable.wz_mostly_cloudy);
        wzMap.put("cloud_increasing", R.drawable.wz_mostly_clear);
        // Shower codes that are mild or partial (clearing, possible, late, easing, increasing),
        // plus drizzle_clearing, use wz_mostly_cloudy instead of wz_rain.
        wzMap.put("clearing_shower", R.drawable.wz_mostly_cloudy);
        wzMap.put("possible_shower", R.drawable.wz_mostly_cloudy);
        // mostly_cloudy, overcast and cloudy all share wz_cloudy, so this table cannot tell them
        // apart.
        wzMap.put("mostly_cloudy", R.drawable.wz_cloudy);
        wzMap.put("overcast", R.drawable.wz_cloudy);
        wzMap.put("cloudy", R.drawable.wz_cloudy);
        wzMap.put("drizzle", R.drawable.wz_rain);
        wzMap.put("drizzle_clearing", R.drawable.wz_mostly_cloudy);
        wzMap.put("heavy_rain", R.drawable.wz_rain);
        wzMap.put("heavy_showers", R.drawable.wz_rain);
        wzMap.put("heavy_shower", R.drawable.wz_rain);
        wzMap.put("late_shower", R.drawable.wz_mostly_cloudy);
        wzMap.put("rain", R.drawable.wz_rain);
        wzMap.put("rain_and_snow", R.drawable.wz_rain);
        wzMap.put("rain_clearing", R.drawable.wz_rain);
        wzMap.put("rain_developing", R.drawable.wz_rain);
        wzMap.put("rain_tending_to_snow", R.drawable.wz_rain);
        wzMap.put("showers", R.drawable.wz_rain);
        wzMap.put("shower", R.drawable.wz_rain);
        wzMap.put("showers_easing", R.drawable.wz_mostly_cloudy);
        wzMap.put("showers_increasing", R.drawable.wz_mostly_cloudy);
        // Every snow code reuses wz_rain because this family has no snow drawable. wzSnowIcons is
        // the table that separates snow from rain.
        wzMap.put("snow", R.drawable.wz_rain);
        wzMap.put("snowfalls_clearing", R.drawable.wz_rain);
        wzMap.put("snow_developing", R.drawable.wz_rain);
        wzMap.put("snow_showers", R.drawable.wz_rain);
        wzMap.put("snow_shower", R.drawable.wz_rain);
        wzMap.put("snow_tending_to_rain", R.drawable.wz_rain);
        wzMap.put("windy_with_rain", R.drawable.wz_rain);
        wzMap.put("windy_with_showers", R.drawable.wz_rain);
        wzMap.put("windy_with_shower", R.drawable.wz_rain);
        wzMap.put("windy_with_snow", R.drawable.wz_rain);
        wzMap.put("wind_and_rain_increasing", R.drawable.wz_rain);
        wzMap.put("wind_and_showers_easing", R.drawable.wz_rain);
        // All seven thunder codes, thundersnow and possible_thundersnow included, resolve to
        // wz_storm.
        wzMap.put("late_thunder", R.drawable.wz_storm);
        wzMap.put("possible_thunderstorm", R.drawable.wz_storm);
        wzMap.put("thunderstorms", R.drawable.wz_storm);
        wzMap.put("thunderstorm", R.drawable.wz_storm);
        wzMap.put("thundersnow", R.drawable.wz_storm);
        wzMap.put("thunderstorms_clearing", R.drawable.wz_storm);
        wzMap.put("possible_thundersnow", R.drawable.wz_storm);

        // The unmodifiable view throws UnsupportedOperationException on put, remove or clear.
        // wzMap is a local variable that is not stored anywhere else, so once the block ends the
        // contents can no longer change. Reads pass through to the HashMap at constant average
        // cost.
        wzIcons = Collections.unmodifiableMap(wzMap);

        // Repeats the 52 keys of wzMap in the same order. A code added to only some of the tables
        // returns null from the ones that lack it, so new codes belong in every condition table.
        Map<String, Integer> wzSnowMap = new HashMap<>();
        wzSnowMap.put("sunny", R.drawable.wz_snow_clear);
        wzSnowMap.put("clear", R.drawable.wz_snow_clear);
        wzSnowMap.put("mostly_clear", R.drawable.wz_snow_cloudy);
        wzSnowMap.put("fog_then_sunny", R.drawable.wz_snow_cloudy);
        wzSnowMap.put("fog", R.drawable.wz_snow_cloudy);
        wzSnowMap.put("frost_then_sunny", R.drawable.wz_snow_clear);
        wzSnowMap.put("frost", R.drawable.wz_snow_clear);
        wzSnowMap.put("hazy", R.drawable.wz_snow_cloudy);
        wzSnowMap.put("windy", R.drawable.wz_snow_clear);
        wzSnowMap.put("increasing_sunshine", R.drawable.wz_snow_cloudy);
        wzSnowMap.put("mostly_sunny", R.drawable.wz_snow_clear);
        wzSnowMap.put("cloud_and_wind_increasing", R.drawable.wz_snow_very_cloudy);
        wzSnowMap.put("cloud_increasing", R.drawable.wz_snow_very_cloudy);
        // Showers and drizzle map to wz_snow_drizzle, while heavy or steady rain maps to
        // wz_snow_rain. For example, "shower" gives drizzle and "heavy_shower" gives rain.
        wzSnowMap.put("clearing_shower", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("possible_shower", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("mostly_cloudy", R.drawable.wz_snow_very_cloudy);
        wzSnowMap.put("overcast", R.drawable.wz_snow_very_cloudy);
        wzSnowMap.put("cloudy", R.drawable.wz_snow_very_cloudy);
        wzSnowMap.put("drizzle", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("drizzle_clearing", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("heavy_rain", R.drawable.wz_snow_rain);
        wzSnowMap.put("heavy_showers", R.drawable.wz_snow_rain);
        wzSnowMap.put("heavy_shower", R.drawable.wz_snow_rain);
        wzSnowMap.put("late_shower", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("rain", R.drawable.wz_snow_rain);
        // Both mixed codes, rain_and_snow and rain_tending_to_snow, count as snow here, and so
        // does snow_tending_to_rain.
        wzSnowMap.put("rain_and_snow", R.drawable.wz_snow_snow);
        wzSnowMap.put("rain_clearing", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("rain_developing", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("rain_tending_to_snow", R.drawable.wz_snow_snow);
        wzSnowMap.put("showers", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("shower", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("showers_easing", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("showers_increasing", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("snow", R.drawable.wz_snow_snow);
        wzSnowMap.put("snowfalls_clearing", R.drawable.wz_snow_snow);
        wzSnowMap.put("snow_developing", R.drawable.wz_snow_snow);
        wzSnowMap.put("snow_showers", R.drawable.wz_snow_snow);
        wzSnowMap.put("snow_shower", R.drawable.wz_snow_snow);
        wzSnowMap.put("snow_tending_to_rain", R.drawable.wz_snow_snow);
        wzSnowMap.put("windy_with_rain", R.drawable.wz_snow_rain);
        wzSnowMap.put("windy_with_showers", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("windy_with_shower", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("windy_with_snow", R.drawable.wz_snow_snow);
        wzSnowMap.put("wind_and_rain_increasing", R.drawable.wz_snow_rain);
        wzSnowMap.put("wind_and_showers_easing", R.drawable.wz_snow_drizzle);
        // Without a storm drawable, thunder codes are split: late_thunder, thunderstorms and
        // thunderstorm give rain; the possible and clearing forms give drizzle; thundersnow gives
        // snow.
        wzSnowMap.put("late_thunder", R.drawable.wz_snow_rain);
        wzSnowMap.put("possible_thunderstorm", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("thunderstorms", R.drawable.wz_snow_rain);
        wzSnowMap.put("thunderstorm", R.drawable.wz_snow_rain);
        wzSnowMap.put("thundersnow", R.drawable.wz_snow_snow);
        wzSnowMap.put("thunderstorms_clearing", R.drawable.wz_snow_drizzle);
        wzSnowMap.put("possible_thundersnow", R.drawable.wz_snow_drizzle);

        // Published as a read-only view, in the same way as wzIcons.
        wzSnowIcons = Collections.unmodifiableMap(wzSnowMap);

        // mostly_clear sits later in this list than in wzMap. HashMap ignores insertion order for
        // both lookup and iteration, so the position of a line has no effect; only the key
        // matters.
        Map<String, Integer> smallMap = new HashMap<>();
        smallMap.put("sunny", R.drawable.wx_sunny_s);
        smallMap.put("clear", R.drawable.wx_sunny_s);
        // fog and hazy reuse the fog_then_sunny drawable, and frost reuses frost_then_sunny, so
        // each plain code shares its "then_sunny" image.
        smallMap.put("fog_then_sunny", R.drawable.wx_fog_then_sunny_s);
        smallMap.put("fog", R.drawable.wx_fog_then_sunny_s);
        smallMap.put("frost_then_sunny", R.drawable.wx_frost_then_sunny_s);
        smallMap.put("frost", R.drawable.wx_frost_then_sunny_s);
        smallMap.put("hazy", R.drawable.wx_fog_then_sunny_s);
        smallMap.put("windy", R.drawable.wx_windy_s);
        // increasing_sunshine, mostly_clear, mostly_sunny and cloud_increasing all share
        // wx_cloud_increasing_s.
        smallMap.put("increasing_sunshine", R.drawable.wx_cloud_increasing_s);
        smallMap.put("mostly_clear", R.drawable.wx_cloud_increasing_s);
        smallMap.put("mostly_sunny", R.drawable.wx_cloud_increasing_s);
        smallMap.put("cloud_and_wind_increasing", R.drawable.wx_cloud_and_wind_increasing_s);
        smallMap.put("cloud_increasing", R.drawable.wx_cloud_increasing_s);
        smallMap.put("clearing_shower", R.drawable.wx_clearing_shower_s);
        smallMap.put("possible_shower", R.drawable.wx_clearing_shower_s);
        // mostly_cloudy shares wx_cloudy_s with cloudy, while overcast has its own drawable, the
        // reverse of the wz family, where all three match.
        smallMap.put("mostly_cloudy", R.drawable.wx_cloudy_s);
        smallMap.put("overcast", R.drawable.wx_overcast_s);
        smallMap.put("cloudy", R.drawable.wx_cloudy_s);
        smallMap.put("drizzle", R.drawable.wx_drizzle_s);
        smallMap.put("drizzle_clearing", R.drawable.wx_clearing_shower_s);
        // rain and heavy_rain share wx_heavy_rain_s. heavy_showers, heavy_shower, rain_clearing,
        // rain_developing, showers and shower all share wx_rain_clearing_s.
        smallMap.put("heavy_rain", R.drawable.wx_heavy_rain_s);
        smallMap.put("heavy_showers", R.drawable.wx_rain_clearing_s);
        smallMap.put("heavy_shower", R.drawable.wx_rain_clearing_s);
        smallMap.put("late_shower", R.drawable.wx_clearing_shower_s);
        smallMap.put("rain", R.drawable.wx_heavy_rain_s);
        // rain_and_snow uses the snow showers drawable. rain_tending_to_snow and
        // snow_tending_to_rain share a single snow_tending_to_rain drawable.
        smallMap.put("rain_and_snow", R.drawable.wx_snow_showers_s);
        smallMap.put("rain_clearing", R.drawable.wx_rain_clearing_s);
        smallMap.put("rain_developing", R.drawable.wx_rain_clearing_s);
        smallMap.put("rain_tending_to_snow", R.drawable.wx_snow_tending_to_rain_s);
        smallMap.put("showers", R.drawable.wx_rain_clearing_s);
        smallMap.put("shower", R.drawable.wx_rain_clearing_s);
        smallMap.put("showers_easing", R.drawable.wx_clearing_shower_s);
        smallMap.put("showers_increasing", R.drawable.wx_clearing_shower_s);
        smallMap.put("snow", R.drawable.wx_snow_s);
        smallMap.put("snowfalls_clearing", R.drawable.wx_snowfalls_clearing_s);
        smallMap.put("snow_developing", R.drawable.wx_snow_developing_s);
        smallMap.put("snow_showers", R.drawable.wx_snow_showers_s);
        smallMap.put("snow_shower", R.drawable.wx_snow_showers_s);
        smallMap.put("snow_tending_to_rain", R.drawable.wx_snow_tending_to_rain_s);
        smallMap.put("windy_with_rain", R.drawable.wx_windy_with_rain_s);
        // The shower-based windy codes and wind_and_showers_easing reuse
        // wx_wind_and_rain_increasing_s. Only windy_with_rain and windy_with_snow have their own
        // drawables.
        smallMap.put("windy_with_showers", R.drawable.wx_wind_and_rain_increasing_s);
        smallMap.put("windy_with_shower", R.drawable.wx_wind_and_rain_increasing_s);
        smallMap.put("windy_with_snow", R.drawable.wx_windy_with_snow_s);
        smallMap.put("wind_and_rain_increasing", R.drawable.wx_wind_and_rain_increasing_s);
        smallMap.put("wind_and_showers_easing", R.drawable.wx_wind_and_rain_increasing_s);
        // late_thunder, possible_thunderstorm and thunderstorms_clearing share wx_late_thunder_s.
        // thunderstorms, thunderstorm, thundersnow and possible_thundersnow share
        // wx_thunderstorms_s.
        smallMap.put("late_thunder", R.drawable.wx_late_thunder_s);
        smallMap.put("possible_thunderstorm", R.drawable.wx_late_thunder_s);
        smallMap.put("thunderstorms", R.drawable.wx_thunderstorms_s);
        smallMap.put("thunderstorm", R.drawable.wx_thunderstorms_s);
        smallMap.put("thundersnow", R.drawable.wx_thunderstorms_s);
        smallMap.put("thunderstorms_clearing", R.drawable.wx_late_thunder_s);
        smallMap.put("possible_thundersnow", R.drawable.wx_thunderstorms_s);

        // Published as a read-only view; the small table is complete from here on.
        smallIcons = Collections.unmodifiableMap(smallMap);

        // Mirrors smallMap line for line with the _m suffix. For example,
        // mediumIcons.get("drizzle_clearing") returns wx_clearing_shower_m, just as the small
        // table returns wx_clearing_shower_s.
        Map<String, Integer> mediumMap = new HashMap<>();
        mediumMap.put("sunny", R.drawable.wx_sunny_m);
        mediumMap.put("clear", R.drawable.wx_sunny_m);
        mediumMap.put("fog_then_sunny", R.drawable.wx_fog_then_sunny_m);
        mediumMap.put("fog", R.drawable.wx_fog_then_sunny_m);
        mediumMap.put("frost_then_sunny", R.drawable.wx_frost_then_sunny_m);
        mediumMap.put("frost", R.drawable.wx_frost_then_sunny_m);
        mediumMap.put("hazy", R.drawable.wx_fog_then_sunny_m);
        mediumMap.put("windy", R.drawable.wx_windy_m);
        mediumMap.put("increasing_sunshine", R.drawable.wx_cloud_increasing_m);
        mediumMap.put("mostly_clear", R.drawable.wx_cloud_increasing_m);
        mediumMap.put("mostly_sunny", R.drawable.wx_cloud_increasing_m);
        mediumMap.put("cloud_and_wind_increasing", R.drawable.wx_cloud_and_wind_increasing_m);
        mediumMap.put("cloud_increasing", R.drawable.wx_cloud_increasing_m);
        mediumMap.put("clearing_shower", R.drawable.wx_clearing_shower_m);
        mediumMap.put("possible_shower", R.drawable.wx_clearing_shower_m);
        mediumMap.put("mostly_cloudy", R.drawable.wx_cloudy_m);
        mediumMap.put("overcast", R.drawable.wx_overcast_m);
        mediumMap.put("cloudy", R.drawable.wx_cloudy_m);
        mediumMap.put("drizzle", R.drawable.wx_drizzle_m);
        mediumMap.put("drizzle_clearing", R.drawable.wx_clearing_shower_m);
        mediumMap.put("heavy_rain", R.drawable.wx_heavy_rain_m);
        mediumMap.put("heavy_showers", R.drawable.wx_rain_clearing_m);
        mediumMap.put("heavy_shower", R.drawable.wx_rain_clearing_m);
        mediumMap.put("late_shower", R.drawable.wx_clearing_shower_m);
        mediumMap.put("rain", R.drawable.wx_heavy_rain_m);
        mediumMap.put("rain_and_snow", R.drawable.wx_snow_showers_m);
        mediumMap.put("rain_clearing", R.drawable.wx_rain_clearing_m);
        mediumMap.put("rain_developing", R.drawable.wx_rain_clearing_m);
        mediumMap.put("rain_tending_to_snow", R.drawable.wx_snow_tending_to_rain_m);
        mediumMap.put("showers", R.drawable.wx_rain_clearing_m);
        mediumMap.put("shower", R.drawable.wx_rain_clearing_m);
        mediumMap.put("showers_easing", R.drawable.wx_clearing_shower_m);
        mediumMap.put("showers_increasing", R.drawable.wx_clearing_shower_m);
        mediumMap.put("snow", R.drawable.wx_snow_m);
        mediumMap.put("snowfalls_clearing", R.drawable.wx_snowfalls_clearing_m);
        mediumMap.put("snow_developing", R.drawable.wx_snow_developing_m);
        mediumMap.put("snow_showers", R.drawable.wx_snow_showers_m);
        mediumMap.put("snow_shower", R.drawable.wx_snow_showers_m);
        mediumMap.put("snow_tending_to_rain", R.drawable.wx_snow_tending_to_rain_m);
        mediumMap.put("windy_with_rain", R.drawable.wx_windy_with_rain_m);
        mediumMap.put("windy_with_showers", R.drawable.wx_wind_and_rain_increasing_m);
        mediumMap.put("windy_with_shower", R.drawable.wx_wind_and_rain_increasing_m);
        mediumMap.put("windy_with_snow", R.drawable.wx_windy_with_snow_m);
        mediumMap.put("wind_and_rain_increasing", R.drawable.wx_wind_and_rain_increasing_m);
        mediumMap.put("wind_and_showers_easing", R.drawable.wx_wind_and_rain_increasing_m);
        mediumMap.put("late_thunder", R.drawable.wx_late_thunder_m);
        mediumMap.put("possible_thunderstorm", R.drawable.wx_late_thunder_m);
        mediumMap.put("thunderstorms", R.drawable.wx_thunderstorms_m);
        mediumMap.put("thunderstorm", R.drawable.wx_thunderstorms_m);
        mediumMap.put("thundersnow", R.drawable.wx_thunderstorms_m);
        mediumMap.put("thunderstorms_clearing", R.drawable.wx_late_thunder_m);
        mediumMap.put("possible_thundersnow", R.drawable.wx_thunderstorms_m);

        // Published as a read-only view; the medium table is complete from here on.
        mediumIcons = Collections.unmodifiableMap(mediumMap);

        // Mirrors smallMap and mediumMap with the _l suffix, and shares the same groupings of
        // codes onto drawables.
        Map<String, Integer> largeMap = new HashMap<>();
        largeMap.put("sunny", R.drawable.wx_sunny_l);
        largeMap.put("clear", R.drawable.wx_sunny_l);
        largeMap.put("fog_then_sunny", R.drawable.wx_fog_then_sunny_l);
        largeMap.put("fog", R.drawable.wx_fog_then_sunny_l);
        largeMap.put("frost_then_sunny", R.drawable.wx_frost_then_sunny_l);
        largeMap.put("frost", R.drawable.wx_frost_then_sunny_l);
        largeMap.put("hazy", R.drawable.wx_fog_then_sunny_l);
        largeMap.put("windy", R.drawable.wx_windy_l);
        largeMap.put("increasing_sunshine", R.drawable.wx_cloud_increasing_l);
        largeMap.put("mostly_clear", R.drawable.wx_cloud_increasing_l);
        largeMap.put("mostly_sunny", R.drawable.wx_cloud_increasing_l);
        largeMap.put("cloud_and_wind_increasing", R.drawable.wx_cloud_and_wind_increasing_l);
        largeMap.put("cloud_increasing", R.drawable.wx_cloud_increasing_l);
        largeMap.put("clearing_shower", R.drawable.wx_clearing_shower_l);
        largeMap.put("possible_shower", R.drawable.wx_clearing_shower_l);
        largeMap.put("mostly_cloudy", R.drawable.wx_cloudy_l);
        largeMap.put("overcast", R.drawable.wx_overcast_l);
        largeMap.put("cloudy", R.drawable.wx_cloudy_l);
        largeMap.put("drizzle", R.drawable.wx_drizzle_l);
        largeMap.put("drizzle_clearing", R.drawable.wx_clearing_shower_l);
        largeMap.put("heavy_rain", R.drawable.wx_heavy_rain_l);
        largeMap.put("heavy_showers", R.drawable.wx_rain_clearing_l);
        largeMap.put("heavy_shower", R.drawable.wx_rain_clearing_l);
        largeMap.put("late_shower", R.drawable.wx_clearing_shower_l);
        largeMap.put("rain", R.drawable.wx_heavy_rain_l);
        largeMap.put("rain_and_snow", R.drawable.wx_snow_showers_l);
        largeMap.put("rain_clearing", R.drawable.wx_rain_clearing_l);
        largeMap.put("rain_developing", R.drawable.wx_rain_clearing_l);
        largeMap.put("rain_tending_to_snow", R.drawable.wx_snow_tending_to_rain_l);
        largeMap.put("showers", R.drawable.wx_rain_clearing_l);
        largeMap.put("shower", R.drawable.wx_rain_clearing_l);
        largeMap.put("showers_easing", R.drawable.wx_clearing_shower_l);
        largeMap.put("showers_increasing", R.drawable.wx_clearing_shower_l);
        largeMap.put("snow", R.drawable.wx_snow_l);
        largeMap.put("snowfalls_clearing", R.drawable.wx_snowfalls_clearing_l);
        largeMap.put("snow_developing", R.drawable.wx_snow_developing_l);
        largeMap.put("snow_showers", R.drawable.wx_snow_showers_l);
        largeMap.put("snow_shower", R.drawable.wx_snow_showers_l);
        largeMap.put("snow_tending_to_rain", R.drawable.wx_snow_tending_to_rain_l);
        largeMap.put("windy_with_rain", R.drawable.wx_windy_with_rain_l);
        largeMap.put("windy_with_showers", R.drawable.wx_wind_and_rain_increasing_l);
        largeMap.put("windy_with_shower", R.drawable.wx_wind_and_rain_increasing_l);
        largeMap.put("windy_with_snow", R.drawable.wx_windy_with_snow_l);
        largeMap.put("wind_and_rain_increasing", R.drawable.wx_wind_and_rain_increasing_l);
        largeMap.put("wind_and_showers_easing", R.drawable.wx_wind_and_rain_increasing_l);
        largeMap.put("late_thunder", R.drawable.wx_late_thunder_l);
        largeMap.put("possible_thunderstorm", R.drawable.wx_late_thunder_l);
        largeMap.put("thunderstorms", R.drawable.wx_thunderstorms_l);
        largeMap.put("thunderstorm", R.drawable.wx_thunderstorms_l);
        largeMap.put("thundersnow", R.drawable.wx_thunderstorms_l);
        largeMap.put("thunderstorms_clearing", R.drawable.wx_late_thunder_l);
        largeMap.put("possible_thundersnow", R.drawable.wx_thunderstorms_l);

        // Published as a read-only view; all three day sizes are now set.
        largeIcons = Collections.unmodifiableMap(largeMap);

        // Copies the groupings of largeMap with wxn_ drawables in place of wx_ ones, with the
        // exception noted at snowfalls_clearing.
        Map<String, Integer> nightLargeMap = new HashMap<>();
        nightLargeMap.put("sunny", R.drawable.wxn_sunny_l);
        nightLargeMap.put("clear", R.drawable.wxn_sunny_l);
        nightLargeMap.put("fog_then_sunny", R.drawable.wxn_fog_then_sunny_l);
        nightLargeMap.put("fog", R.drawable.wxn_fog_then_sunny_l);
        nightLargeMap.put("frost_then_sunny", R.drawable.wxn_frost_then_sunny_l);
        nightLargeMap.put("frost", R.drawable.wxn_frost_then_sunny_l);
        nightLargeMap.put("hazy", R.drawable.wxn_fog_then_sunny_l);
        nightLargeMap.put("windy", R.drawable.wxn_windy_l);
        nightLargeMap.put("increasing_sunshine", R.drawable.wxn_cloud_increasing_l);
        nightLargeMap.put("mostly_clear", R.drawable.wxn_cloud_increasing_l);
        nightLargeMap.put("mostly_sunny", R.drawable.wxn_cloud_increasing_l);
        nightLargeMap.put("cloud_and_wind_increasing", R.drawable.wxn_cloud_and_wind_increasing_l);
        nightLargeMap.put("cloud_increasing", R.drawable.wxn_cloud_increasing_l);
        nightLargeMap.put("clearing_shower", R.drawable.wxn_clearing_shower_l);
        nightLargeMap.put("possible_shower", R.drawable.wxn_clearing_shower_l);
        nightLargeMap.put("mostly_cloudy", R.drawable.wxn_cloudy_l);
        nightLargeMap.put("overcast", R.drawable.wxn_overcast_l);
        nightLargeMap.put("cloudy", R.drawable.wxn_cloudy_l);
        nightLargeMap.put("drizzle", R.drawable.wxn_drizzle_l);
        nightLargeMap.put("drizzle_clearing", R.drawable.wxn_clearing_shower_l);
        nightLargeMap.put("heavy_rain", R.drawable.wxn_heavy_rain_l);
        nightLargeMap.put("heavy_showers", R.drawable.wxn_rain_clearing_l);
        nightLargeMap.put("heavy_shower", R.drawable.wxn_rain_clearing_l);
        nightLargeMap.put("late_shower", R.drawable.wxn_clearing_shower_l);
        nightLargeMap.put("rain", R.drawable.wxn_heavy_rain_l);
        nightLargeMap.put("rain_and_snow", R.drawable.wxn_snow_showers_l);
        nightLargeMap.put("rain_clearing", R.drawable.wxn_rain_clearing_l);
        nightLargeMap.put("rain_developing", R.drawable.wxn_rain_clearing_l);
        nightLargeMap.put("rain_tending_to_snow", R.drawable.wxn_snow_tending_to_rain_l);
        nightLargeMap.put("showers", R.drawable.wxn_rain_clearing_l);
        nightLargeMap.put("shower", R.drawable.wxn_rain_clearing_l);
        nightLargeMap.put("showers_easing", R.drawable.wxn_clearing_shower_l);
        nightLargeMap.put("showers_increasing", R.drawable.wxn_clearing_shower_l);
        nightLargeMap.put("snow", R.drawable.wxn_snow_l);
        // snowfalls_clearing points to wxn_snow_developing_l, whereas largeIcons gives
        // wx_snowfalls_clearing_l. At night, snowfalls_clearing and snow_developing therefore show
        // the same drawable.
        nightLargeMap.put("snowfalls_clearing", R.drawable.wxn_snow_developing_l);
        nightLargeMap.put("snow_developing", R.drawable.wxn_snow_developing_l);
        nightLargeMap.put("snow_showers", R.drawable.wxn_snow_showers_l);
        nightLargeMap.put("snow_shower", R.drawable.wxn_snow_showers_l);
        nightLargeMap.put("snow_tending_to_rain", R.drawable.wxn_snow_tending_to_rain_l);
        nightLargeMap.put("windy_with_rain", R.drawable.wxn_windy_with_rain_l);
        nightLargeMap.put("windy_with_showers", R.drawable.wxn_wind_and_rain_increasing_l);
        nightLargeMap.put("windy_with_shower", R.drawable.wxn_wind_and_rain_increasing_l);
        nightLargeMap.put("windy_with_snow", R.drawable.wxn_windy_with_snow_l);
        nightLargeMap.put("wind_and_rain_increasing", R.drawable.wxn_wind_and_rain_increasing_l);
        nightLargeMap.put("wind_and_showers_easing", R.drawable.wxn_wind_and_rain_increasing_l);
        nightLargeMap.put("late_thunder", R.drawable.wxn_late_thunder_l);
        nightLargeMap.put("possible_thunderstorm", R.drawable.wxn_late_thunder_l);
        nightLargeMap.put("thunderstorms", R.drawable.wxn_thunderstorms_l);
        nightLargeMap.put("thunderstorm", R.drawable.wxn_thunderstorms_l);
        nightLargeMap.put("thundersnow", R.drawable.wxn_thunderstorms_l);
        nightLargeMap.put("thunderstorms_clearing", R.drawable.wxn_late_thunder_l);
        nightLargeMap.put("possible_thundersnow", R.drawable.wxn_thunderstorms_l);

        // Published as a read-only view; the night large table is complete.
        nightLargeIcons = Collections.unmodifiableMap(nightLargeMap);

        // Same groupings as nightLargeMap with the _s suffix, the snowfalls_clearing exception
        // included.
        Map<String, Integer> nightSmallMap = new HashMap<>();
        nightSmallMap.put("sunny", R.drawable.wxn_sunny_s);
        nightSmallMap.put("clear", R.drawable.wxn_sunny_s);
        nightSmallMap.put("fog_then_sunny", R.drawable.wxn_fog_then_sunny_s);
        nightSmallMap.put("fog", R.drawable.wxn_fog_then_sunny_s);
        nightSmallMap.put("frost_then_sunny", R.drawable.wxn_frost_then_sunny_s);
        nightSmallMap.put("frost", R.drawable.wxn_frost_then_sunny_s);
        nightSmallMap.put("hazy", R.drawable.wxn_fog_then_sunny_s);
        nightSmallMap.put("windy", R.drawable.wxn_windy_s);
        nightSmallMap.put("increasing_sunshine", R.drawable.wxn_cloud_increasing_s);
        nightSmallMap.put("mostly_clear", R.drawable.wxn_cloud_increasing_s);
        nightSmallMap.put("mostly_sunny", R.drawable.wxn_cloud_increasing_s);
        nightSmallMap.put("cloud_and_wind_increasing", R.drawable.wxn_cloud_and_wind_increasing_s);
        nightSmallMap.put("cloud_increasing", R.drawable.wxn_cloud_increasing_s);
        nightSmallMap.put("clearing_shower", R.drawable.wxn_clearing_shower_s);
        nightSmallMap.put("possible_shower", R.drawable.wxn_clearing_shower_s);
        nightSmallMap.put("mostly_cloudy", R.drawable.wxn_cloudy_s);
        nightSmallMap.put("overcast", R.drawable.wxn_overcast_s);
        nightSmallMap.put("cloudy", R.drawable.wxn_cloudy_s);
        nightSmallMap.put("drizzle", R.drawable.wxn_drizzle_s);
        nightSmallMap.put("drizzle_clearing", R.drawable.wxn_clearing_shower_s);
        nightSmallMap.put("heavy_rain", R.drawable.wxn_heavy_rain_s);
        nightSmallMap.put("heavy_showers", R.drawable.wxn_rain_clearing_s);
        nightSmallMap.put("heavy_shower", R.drawable.wxn_rain_clearing_s);
        nightSmallMap.put("late_shower", R.drawable.wxn_clearing_shower_s);
        nightSmallMap.put("rain", R.drawable.wxn_heavy_rain_s);
        nightSmallMap.put("rain_and_snow", R.drawable.wxn_snow_showers_s);
        nightSmallMap.put("rain_clearing", R.drawable.wxn_rain_clearing_s);
        nightSmallMap.put("rain_developing", R.drawable.wxn_rain_clearing_s);
        nightSmallMap.put("rain_tending_to_snow", R.drawable.wxn_snow_tending_to_rain_s);
        nightSmallMap.put("showers", R.drawable.wxn_rain_clearing_s);
        nightSmallMap.put("shower", R.drawable.wxn_rain_clearing_s);
        nightSmallMap.put("showers_easing", R.drawable.wxn_clearing_shower_s);
        nightSmallMap.put("showers_increasing", R.drawable.wxn_clearing_shower_s);
        nightSmallMap.put("snow", R.drawable.wxn_snow_s);
        // As in the other night tables, snowfalls_clearing reuses the snow_developing drawable
        // instead of having its own.
        nightSmallMap.put("snowfalls_clearing", R.drawable.wxn_snow_developing_s);
        nightSmallMap.put("snow_developing", R.drawable.wxn_snow_developing_s);
        nightSmallMap.put("snow_showers", R.drawable.wxn_snow_showers_s);
        nightSmallMap.put("snow_shower", R.drawable.wxn_snow_showers_s);
        nightSmallMap.put("snow_tending_to_rain", R.drawable.wxn_snow_tending_to_rain_s);
        nightSmallMap.put("windy_with_rain", R.drawable.wxn_windy_with_rain_s);
        nightSmallMap.put("windy_with_showers", R.drawable.wxn_wind_and_rain_increasing_s);
        nightSmallMap.put("windy_with_shower", R.drawable.wxn_wind_and_rain_increasing_s);
        nightSmallMap.put("windy_with_snow", R.drawable.wxn_windy_with_snow_s);
        nightSmallMap.put("wind_and_rain_increasing", R.drawable.wxn_wind_and_rain_increasing_s);
        nightSmallMap.put("wind_and_showers_easing", R.drawable.wxn_wind_and_rain_increasing_s);
        nightSmallMap.put("late_thunder", R.drawable.wxn_late_thunder_s);
        nightSmallMap.put("possible_thunderstorm", R.drawable.wxn_late_thunder_s);
        nightSmallMap.put("thunderstorms", R.drawable.wxn_thunderstorms_s);
        nightSmallMap.put("thunderstorm", R.drawable.wxn_thunderstorms_s);
        nightSmallMap.put("thundersnow", R.drawable.wxn_thunderstorms_s);
        nightSmallMap.put("thunderstorms_clearing", R.drawable.wxn_late_thunder_s);
        nightSmallMap.put("possible_thundersnow", R.drawable.wxn_thunderstorms_s);

        // Published as a read-only view; the night small table is complete.
        nightSmallIcons = Collections.unmodifiableMap(nightSmallMap);

        // Same groupings as nightLargeMap and nightSmallMap with the _m suffix.
        Map<String, Integer> nightMediumMap = new HashMap<>();
        nightMediumMap.put("sunny", R.drawable.wxn_sunny_m);
        nightMediumMap.put("clear", R.drawable.wxn_sunny_m);
        nightMediumMap.put("fog_then_sunny", R.drawable.wxn_fog_then_sunny_m);
        nightMediumMap.put("fog", R.drawable.wxn_fog_then_sunny_m);
        nightMediumMap.put("frost_then_sunny", R.drawable.wxn_frost_then_sunny_m);
        nightMediumMap.put("frost", R.drawable.wxn_frost_then_sunny_m);
        nightMediumMap.put("hazy", R.drawable.wxn_fog_then_sunny_m);
        nightMediumMap.put("windy", R.drawable.wxn_windy_m);
        nightMediumMap.put("increasing_sunshine", R.drawable.wxn_cloud_increasing_m);
        nightMediumMap.put("mostly_clear", R.drawable.wxn_cloud_increasing_m);
        nightMediumMap.put("mostly_sunny", R.drawable.wxn_cloud_increasing_m);
        nightMediumMap.put("cloud_and_wind_increasing", R.drawable.wxn_cloud_and_wind_increasing_m);
        nightMediumMap.put("cloud_increasing", R.drawable.wxn_cloud_increasing_m);
        nightMediumMap.put("clearing_shower", R.drawable.wxn_clearing_shower_m);
        nightMediumMap.put("possible_shower", R.drawable.wxn_clearing_shower_m);
        nightMediumMap.put("mostly_cloudy", R.drawable.wxn_cloudy_m);
        nightMediumMap.put("overcast", R.drawable.wxn_overcast_m);
        nightMediumMap.put("cloudy", R.drawable.wxn_cloudy_m);
        nightMediumMap.put("drizzle", R.drawable.wxn_drizzle_m);
        nightMediumMap.put("drizzle_clearing", R.drawable.wxn_clearing_shower_m);
        nightMediumMap.put("heavy_rain", R.drawable.wxn_heavy_rain_m);
        nightMediumMap.put("heavy_showers", R.drawable.wxn_rain_clearing_m);
        nightMediumMap.put("heavy_shower", R.drawable.wxn_rain_clearing_m);
        nightMediumMap.put("late_shower", R.drawable.wxn_clearing_shower_m);
        nightMediumMap.put("rain", R.drawable.wxn_heavy_rain_m);
        nightMediumMap.put("rain_and_snow", R.drawable.wxn_snow_showers_m);
        nightMediumMap.put("rain_clearing", R.drawable.wxn_rain_clearing_m);
        nightMediumMap.put("rain_developing", R.drawable.wxn_rain_clearing_m);
        nightMediumMap.put("rain_tending_to_snow", R.drawable.wxn_snow_tending_to_rain_m);
        nightMediumMap.put("showers", R.drawable.wxn_rain_clearing_m);
        nightMediumMap.put("shower", R.drawable.wxn_rain_clearing_m);
        nightMediumMap.put("showers_easing", R.drawable.wxn_clearing_shower_m);
        nightMediumMap.put("showers_increasing", R.drawable.wxn_clearing_shower_m);
        nightMediumMap.put("snow", R.drawable.wxn_snow_m);
        // Here too, snowfalls_clearing points to wxn_snow_developing_m rather than to its own
        // drawable.
        nightMediumMap.put("snowfalls_clearing", R.drawable.wxn_snow_developing_m);
        nightMediumMap.put("snow_developing", R.drawable.wxn_snow_developing_m);
        nightMediumMap.put("snow_showers", R.drawable.wxn_snow_showers_m);
        nightMediumMap.put("snow_shower", R.drawable.wxn_snow_showers_m);
        nightMediumMap.put("snow_tending_to_rain", R.drawable.wxn_snow_tending_to_rain_m);
        nightMediumMap.put("windy_with_rain", R.drawable.wxn_windy_with_rain_m);
        nightMediumMap.put("windy_with_showers", R.drawable.wxn_wind_and_rain_increasing_m);
        nightMediumMap.put("windy_with_shower", R.drawable.wxn_wind_and_rain_increasing_m);
        nightMediumMap.put("windy_with_snow", R.drawable.wxn_windy_with_snow_m);
        nightMediumMap.put("wind_and_rain_increasing", R.drawable.wxn_wind_and_rain_increasing_m);
        nightMediumMap.put("wind_and_showers_easing", R.drawable.wxn_wind_and_rain_increasing_m);
        nightMediumMap.put("late_thunder", R.drawable.wxn_late_thunder_m);
        nightMediumMap.put("possible_thunderstorm", R.drawable.wxn_late_thunder_m);
        nightMediumMap.put("thunderstorms", R.drawable.wxn_thunderstorms_m);
        nightMediumMap.put("thunderstorm", R.drawable.wxn_thunderstorms_m);
        nightMediumMap.put("thundersnow", R.drawable.wxn_thunderstorms_m);
        nightMediumMap.put("thunderstorms_clearing", R.drawable.wxn_late_thunder_m);
        nightMediumMap.put("possible_thundersnow", R.drawable.wxn_thunderstorms_m);

        // Published as a read-only view; this is the last of the drawable tables keyed by
        // condition code.
        nightMediumIcons = Collections.unmodifiableMap(nightMediumMap);

        // These keys have no underscores, so a caller holding an underscored code must remove the
        // underscores before the lookup. For example, "cloud_and_wind_increasing" becomes
        // "cloudandwindincreasing", which gives "cloudy". Single-word codes such as "rain", "fog"
        // or "snow" match in either form; any underscored code returns null here.
        Map<String, String> categoriesMap = new HashMap<>();

        // sunny
        categoriesMap.put("sunny", "sunny");
        // clear and the fog, frost and hazy codes all count as "sunny", matching how the wz table
        // folds them into wz_clear.
        categoriesMap.put("clear", "sunny");
        categoriesMap.put("fogthensunny", "sunny");
        categoriesMap.put("fog", "sunny");
        categoriesMap.put("frostthensunny", "sunny");
        categoriesMap.put("frost", "sunny");
        categoriesMap.put("hazy", "sunny");

        // windy
        categoriesMap.put("windy", "windy");

        // cloud and rain
        categoriesMap.put("increasingsunshine", "sunny");
        // Despite the heading above, this group mixes categories. mostlyclear and mostlysunny give
        // "sunny", both cloud-increasing codes give "cloudy", and the rain codes give "rain".
        categoriesMap.put("mostlyclear", "sunny");
        categoriesMap.put("mostlysunny", "sunny");
        categoriesMap.put("cloudandwindincreasing", "cloudy");
        categoriesMap.put("cloudincreasing", "cloudy");
        // clearingshower, possibleshower, drizzleclearing and showerseasing give "sunny", while
        // lateshower and showersincreasing give "rain". So among shower codes, only the easing or
        // clearing forms, plus possibleshower, count as sunny.
        categoriesMap.put("clearingshower", "sunny");
        categoriesMap.put("possibleshower", "sunny");
        categoriesMap.put("mostlycloudy", "cloudy");
        categoriesMap.put("overcast", "cloudy");
        categoriesMap.put("cloudy", "cloudy");
        categoriesMap.put("drizzle", "rain");
        categoriesMap.put("drizzleclearing", "sunny");
        categoriesMap.put("heavyrain", "rain");
        categoriesMap.put("heavyshowers", "rain");
        categoriesMap.put("heavyshower", "rain");
        categoriesMap.put("lateshower", "rain");
        categoriesMap.put("rain", "rain");
        // rainandsnow and raintendingtosnow stay in "rain", even though the size tables draw them
        // with snow drawables.
        categoriesMap.put("rainandsnow", "rain");
        categoriesMap.put("rainclearing", "rain");
        categoriesMap.put("raindeveloping", "rain");
        categoriesMap.put("raintendingtosnow", "rain");
        categoriesMap.put("showers", "rain");
        categoriesMap.put("shower", "rain");
        categoriesMap.put("showerseasing", "sunny");
        categoriesMap.put("showersincreasing", "rain");

        // snow
        categoriesMap.put("snow", "snow");
        // All six snow codes give "snow", including snowtendingtorain, whose mirror code
        // raintendingtosnow above gives "rain".
        categoriesMap.put("snowfallsclearing", "snow");
        categoriesMap.put("snowdeveloping", "snow");
        categoriesMap.put("snowshowers", "snow");
        categoriesMap.put("snowshower", "snow");
        categoriesMap.put("snowtendingtorain", "snow");

        // windy
        categoriesMap.put("windywithrain", "windy");
        // Every wind-plus-precipitation code gives "windy", windywithsnow included, so the
        // category for these codes says nothing about rain or snow.
        categoriesMap.put("windywithshowers", "windy");
        categoriesMap.put("windywithshower", "windy");
        categoriesMap.put("windywithsnow", "windy");
        categoriesMap.put("windandrainincreasing", "windy");
        categoriesMap.put("windandshowerseasing", "windy");

        // storm
        categoriesMap.put("latethunder", "storms");
        // The word for this group is "storms" in the plural, unlike the singular words of the
        // other groups, so a comparison against this map's values must use that exact string.
        categoriesMap.put("possiblethunderstorm", "storms");
        categoriesMap.put("thunderstorms", "storms");
        categoriesMap.put("thunderstorm", "storms");
        categoriesMap.put("thundersnow", "storms");
        categoriesMap.put("thunderstormsclearing", "storms");
        categoriesMap.put("possiblethundersnow", "storms");

        // Published as a read-only view; the category words cannot change after this point.
        conditionCategories = Collections.unmodifiableMap(categoriesMap);

        // Keys are uppercase codes compared exactly. "Fire" or "fire" returns null, not the fire
        // drawable.
        Map<String, Integer> warningIconMap = new HashMap<>();
        warningIconMap.put("FIRE", R.drawable.ic_warning_fire);
        // FIRE, FIREW and FIREB all share the fire drawable.
        warningIconMap.put("FIREW", R.drawable.ic_warning_fire);
        // FLOOD, SBALT, TSNMI, OCEAN, TSUNAMI and CWIND all share the coastal drawable.
        warningIconMap.put("FLOOD", R.drawable.ic_warning_coastal);
        warningIconMap.put("SBALT", R.drawable.ic_warning_coastal);
        // FROST, ROAD, SHEEP, BROWN, HAZE and BUSHW all use the same unknown drawable as the
        // UNKNOWN entry.
        warningIconMap.put("FROST", R.drawable.ic_warning_unknown);
        warningIconMap.put("ROAD", R.drawable.ic_warning_unknown);
        warningIconMap.put("SHEEP", R.drawable.ic_warning_unknown);
        warningIconMap.put("TSNMI", R.drawable.ic_warning_coastal);
        warningIconMap.put("OCEAN", R.drawable.ic_warning_coastal);
        warningIconMap.put("BROWN", R.drawable.ic_warning_unknown);
        warningIconMap.put("HAZE", R.drawable.ic_warning_unknown);
        warningIconMap.put("BUSHW", R.drawable.ic_warning_unknown);
        warningIconMap.put("FIREB", R.drawable.ic_warning_fire);
        // SEVTS and STORM share the severeweather drawable. TC is the only key that gives the
        // cyclone drawable, and WIND the only one that gives wind.
        warningIconMap.put("SEVTS", R.drawable.ic_warning_severeweather);
        warningIconMap.put("STORM", R.drawable.ic_warning_severeweather);
        warningIconMap.put("TC", R.drawable.ic_warning_cyclone);
        warningIconMap.put("TSUNAMI", R.drawable.ic_warning_coastal);
        warningIconMap.put("CWIND", R.drawable.ic_warning_coastal);
        warningIconMap.put("WIND", R.drawable.ic_warning_wind);
        // UNKNOWN is an ordinary entry. A code that is missing still returns null rather than this
        // value, so a caller that wants a fallback has to look up "UNKNOWN" itself.
        warningIconMap.put("UNKNOWN", R.drawable.ic_warning_unknown);

        // Published as a read-only view over the 20 warning entries.
        warningIcons = Collections.unmodifiableMap(warningIconMap);

        // Uses the same 52 underscored codes as the drawable tables, each folded into one of nine
        // status bar drawables.
        Map<String, Integer> statusBarIconMap = new HashMap<>();
        statusBarIconMap.put("sunny", R.drawable.ic_stat_sunny);
        statusBarIconMap.put("clear", R.drawable.ic_stat_sunny);
        // mostly_clear and fog_then_sunny give the sunny glyph, but plain fog gives partlycloudy,
        // unlike the wz table, where every fog code is clear.
        statusBarIconMap.put("mostly_clear", R.drawable.ic_stat_sunny);
        statusBarIconMap.put("fog_then_sunny", R.drawable.ic_stat_sunny);
        statusBarIconMap.put("fog", R.drawable.ic_stat_partlycloudy);
        statusBarIconMap.put("frost_then_sunny", R.drawable.ic_stat_sunny);
        statusBarIconMap.put("frost", R.drawable.ic_stat_sunny);
        statusBarIconMap.put("hazy", R.drawable.ic_stat_sunny);
        statusBarIconMap.put("windy", R.drawable.ic_stat_windy);
        statusBarIconMap.put("increasing_sunshine", R.drawable.ic_stat_sunny);
        statusBarIconMap.put("mostly_sunny", R.drawable.ic_stat_sunny);
        statusBarIconMap.put("cloud_and_wind_increasing", R.drawable.ic_stat_partlycloudy);
        statusBarIconMap.put("cloud_increasing", R.drawable.ic_stat_partlycloudy);
        // clearing_shower, possible_shower and late_shower use possibleshowers. Every other
        // shower, drizzle or rain-clearing code uses the showers glyph.
        statusBarIconMap.put("clearing_shower", R.drawable.ic_stat_possibleshowers);
        statusBarIconMap.put("possible_shower", R.drawable.ic_stat_possibleshowers);
        statusBarIconMap.put("mostly_cloudy", R.drawable.ic_stat_cloudy);
        statusBarIconMap.put("overcast", R.drawable.ic_stat_cloudy);
        statusBarIconMap.put("cloudy", R.drawable.ic_stat_cloudy);
        statusBarIconMap.put("drizzle", R.drawable.ic_stat_showers);
        statusBarIconMap.put("drizzle_clearing", R.drawable.ic_stat_showers);
        // Only heavy_rain, rain and windy_with_rain get the rainy glyph. Every other wet code that
        // has no snow in it falls to showers.
        statusBarIconMap.put("heavy_rain", R.drawable.ic_stat_rainy);
        statusBarIconMap.put("heavy_showers", R.drawable.ic_stat_showers);
        statusBarIconMap.put("heavy_shower", R.drawable.ic_stat_showers);
        statusBarIconMap.put("late_shower", R.drawable.ic_stat_possibleshowers);
        statusBarIconMap.put("rain", R.drawable.ic_stat_rainy);
        // rain_and_snow, rain_tending_to_snow, windy_with_snow and all six snow codes give the
        // snow glyph.
        statusBarIconMap.put("rain_and_snow", R.drawable.ic_stat_snow);
        statusBarIconMap.put("rain_clearing", R.drawable.ic_stat_showers);
        statusBarIconMap.put("rain_developing", R.drawable.ic_stat_showers);
        statusBarIconMap.put("rain_tending_to_snow", R.drawable.ic_stat_snow);
        statusBarIconMap.put("showers", R.drawable.ic_stat_showers);
        statusBarIconMap.put("shower", R.drawable.ic_stat_showers);
        statusBarIconMap.put("showers_easing", R.drawable.ic_stat_showers);
        statusBarIconMap.put("showers_increasing", R.drawable.ic_stat_showers);
        statusBarIconMap.put("snow", R.drawable.ic_stat_snow);
        statusBarIconMap.put("snowfalls_clearing", R.drawable.ic_stat_snow);
        statusBarIconMap.put("snow_developing", R.drawable.ic_stat_snow);
        statusBarIconMap.put("snow_showers", R.drawable.ic_stat_snow);
        statusBarIconMap.put("snow_shower", R.drawable.ic_stat_snow);
        statusBarIconMap.put("snow_tending_to_rain", R.drawable.ic_stat_snow);
        statusBarIconMap.put("windy_with_rain", R.drawable.ic_stat_rainy);
        statusBarIconMap.put("windy_with_showers", R.drawable.ic_stat_showers);
        statusBarIconMap.put("windy_with_shower", R.drawable.ic_stat_showers);
        statusBarIconMap.put("windy_with_snow", R.drawable.ic_stat_snow);
        statusBarIconMap.put("wind_and_rain_increasing", R.drawable.ic_stat_showers);
        statusBarIconMap.put("wind_and_showers_easing", R.drawable.ic_stat_showers);
        // All seven thunder codes give the storm glyph.
        statusBarIconMap.put("late_thunder", R.drawable.ic_stat_storm);
        statusBarIconMap.put("possible_thunderstorm", R.drawable.ic_stat_storm);
        statusBarIconMap.put("thunderstorms", R.drawable.ic_stat_storm);
        statusBarIconMap.put("thunderstorm", R.drawable.ic_stat_storm);
        statusBarIconMap.put("thundersnow", R.drawable.ic_stat_storm);
        statusBarIconMap.put("thunderstorms_clearing", R.drawable.ic_stat_storm);
        statusBarIconMap.put("possible_thundersnow", R.drawable.ic_stat_storm);

        // Published as a read-only view; this is the last of the map-based tables.
        statusBarIcons = Collections.unmodifiableMap(statusBarIconMap);

        // SparseIntArray maps int keys to int values without boxing and finds a key by binary
        // search over its sorted keys. get(key) returns 0 when the key is absent, and only exact
        // keys match: there is no rounding to the nearest level.
        SparseIntArray localPressureLevelMaps = new SparseIntArray();
        // The keys are appended in ascending order, so each append goes on the end without a
        // search. An append whose key is not larger than the last one still works but falls back
        // to a full put, so new levels keep the table cheapest when they are added in order.
        localPressureLevelMaps.append(500, R.drawable.wz_map_wzalpine_aunv_lev500_640x367);
        localPressureLevelMaps.append(600, R.drawable.wz_map_wzalpine_aunv_lev600_640x367);
        localPressureLevelMaps.append(700, R.drawable.wz_map_wzalpine_aunv_lev700_640x367);
        localPressureLevelMaps.append(800, R.drawable.wz_map_wzalpine_aunv_lev800_640x367);
        localPressureLevelMaps.append(900, R.drawable.wz_map_wzalpine_aunv_lev900_640x367);
        // For example, get(1000) returns this drawable, indexOfKey(1000) is 5 because 500 to 900
        // sit at indices 0 to 4, and get(1050) returns 0.
        localPressureLevelMaps.append(1000, R.drawable.wz_map_wzalpine_aunv_lev1000_640x367);
        localPressureLevelMaps.append(1100, R.drawable.wz_map_wzalpine_aunv_lev1100_640x367);
        localPressureLevelMaps.append(1200, R.drawable.wz_map_wzalpine_aunv_lev1200_640x367);
        localPressureLevelMaps.append(1300, R.drawable.wz_map_wzalpine_aunv_lev1300_640x367);
        localPressureLevelMaps.append(1400, R.drawable.wz_map_wzalpine_aunv_lev1400_640x367);
        localPressureLevelMaps.append(1500, R.drawable.wz_map_wzalpine_aunv_lev1500_640x367);
        localPressureLevelMaps.append(1600, R.drawable.wz_map_wzalpine_aunv_lev1600_640x367);
        localPressureLevelMaps.append(1700, R.drawable.wz_map_wzalpine_aunv_lev1700_640x367);
        localPressureLevelMaps.append(1800, R.drawable.wz_map_wzalpine_aunv_lev1800_640x367);
        localPressureLevelMaps.append(1900, R.drawable.wz_map_wzalpine_aunv_lev1900_640x367);
        localPressureLevelMaps.append(2000, R.drawable.wz_map_wzalpine_aunv_lev2000_640x367);
        localPressureLevelMaps.append(2100, R.drawable.wz_map_wzalpine_aunv_lev2100_640x367);
        localPressureLevelMaps.append(2200, R.drawable.wz_map_wzalpine_aunv_lev2200_640x367);
        // This is the largest key, at index 18, and size() is 19. A level above 2300 can be
        // appended after this line and keep the keys ascending.
        localPressureLevelMaps.append(2300, R.drawable.wz_map_wzalpine_aunv_lev2300_640x367);

        // Assigned directly rather than wrapped, so every caller shares this one instance. An
        // append, put or delete made through the field changes it for all readers.
        pressureLevelMaps = localPressureLevelMaps;

    }

}
