/*
 * Each screen test saves a default place, launches the main activity through start() and opens a
 * section with open(), which taps its drawer row. It then compares the visible text of the content
 * view with values read from the same JSON the app is given. feed() fetches that JSON for a query
 * and place() picks the first location out of it, so the expected text follows the served data
 * instead of being written out. controller, activity and content are set by start() and used by
 * every helper. A few tests call adapters or GarvilorUtils directly without launching anything.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import au.com.garvilor.android.weatherzonefreeapp.AppTestSupport;
import au.com.garvilor.android.weatherzonefreeapp.GarvilorActivity;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.PartDayForecasts;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.PointForecast;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;
import au.com.garvilor.stub.WeatherStubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/**
 * The forecast screens (details, warnings, 28-day rainfall, synoptic charts, video, news) opened
 * from the launcher's drawer against the stand-in service, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ForecastScreensTest {

    /**
     * Location part of feed queries; it matches the default place that start("APLOC", "9771")
     * saves.
     */
    private static final String GEELONG = "lt=APLOC&lc=9771";

    /**
     * Set by start(), or directly by the failing-feed test; the helpers read them, so a launch
     * must come first.
     */
    private ActivityController<GarvilorActivity> controller;
    private GarvilorActivity activity;
    private View content;

    /**
     * The failing feed is static server state, so it is cleared after each test to keep later
     * tests unaffected.
     */
    @After
    public void tearDown() {
        WeatherStubServer.setFailingFeedForTests(null);
    }

    @Test
    public void detailsShowConditionsDailyForecastsAndHourlyTable() throws Exception {
        start("APLOC", "9771");
        JSONArray stations = place(feed(GEELONG + "&obs=1")).getJSONArray("conditions");
        JSONObject obs = stations.getJSONObject(0);
        assertShows("AT GEELONG");
        // Locale.US fixes the decimal point, e.g. 18.3 gives "18.3°", whatever the default locale
        // is.
        assertShows(String.format(Locale.US, "%.1f°", obs.getDouble("temperature")));
        assertShows(obs.getString("wind_direction_compass") + " " + obs.getInt("wind_speed") + " km/h");
        assertShows(String.format(Locale.US, "%.1fhPa", obs.getDouble("pressure")));
        // a tap on the conditions flips to the next nearby station
        content.findViewById(R.id.conditions_flipper).performClick();
        assertShows("AT " + stations.getJSONObject(1).getJSONObject("related_location").getString("name").toUpperCase(Locale.US));

        GarvilorDetailsFragment details = (GarvilorDetailsFragment) currentFragment();
        JSONObject forecasts = place(feed(GEELONG + "&fc=7&dist=1"));
        // Scrolls the list so the forecast row is laid out; assertShows only finds text in views
        // that are shown.
        details.listView.setSelection(1);
        assertShows("Forecast for Geelong");
        assertShows(forecasts.getJSONObject("district_forecasts").getJSONArray("forecasts")
                .getJSONObject(0).getString("precis"));
        assertShows(forecasts.getJSONObject("local_forecasts").getJSONArray("forecasts")
                .getJSONObject(0).getString("fire_danger_rating"));

        // a tap on the hourly chart opens the part-day table below it
        details.listView.performItemClick(null, 2, 2);
        // Gives the group expansion time to finish before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(details.listView.isGroupExpanded(2));
        // Scrolls to the table under the expanded group, whose header row reads "Temp" above "°".
        details.listView.setSelection(3);
        assertShows("Temp\n°");
        JSONObject hour = place(feed(GEELONG + "&pdf=1")).getJSONObject("part_day_forecasts")
                .getJSONArray("forecasts").getJSONObject(0);
        assertShows(hour.getString("icon_phrase"));
    }

    /** The hourly table is a header row, then a row for every hour. */
    @Test
    public void hourlyTableHasAHeaderAndARowForEveryHour() {
        // Only the array length matters here: 24 empty slots give a header plus 24 rows, 25
        // children of group 2.
        ForecastListAdapter adapter = new ForecastListAdapter(RuntimeEnvironment.getApplication(), null);
        PartDayForecasts hours = new PartDayForecasts();
        hours.setForecasts(new PointForecast[24]);
        adapter.setPartDayForecasts(hours);
        assertEquals(25, adapter.getRealChildrenCount(2));
    }

    /** Sunrise and sunset on the hour keep their zero minutes for the day and night icons. */
    @Test
    public void sunTimesOnTheHourKeepTheirMinutes() {
        // Times of 6:00 and 18:00 must come back as {6, 0, 18, 0}, with the zero minutes kept.
        assertArrayEquals(new Integer[]{6, 0, 18, 0},
                GarvilorUtils.getTimeParts(new Date(Duration.ofHours(6).toMillis()), new Date(Duration.ofHours(18).toMillis())));
    }

    @Test
    public void warningsShowCardsThatExpandOnTapAndFeedTheBadge() throws Exception {
        start("APLOC", "9771");
        JSONArray warnings = place(feed(GEELONG + "&warn=1")).getJSONObject("warnings")
                .getJSONArray("current_warnings");
        open("Warnings");
        assertShows(warnings.getJSONObject(0).getString("description"));
        String issued = warnings.getJSONObject(0).getJSONObject("issued").getString("local_time");
        // local_time is read as "yyyy-MM-ddTHH:mm...", so characters 11–13 are the hour and 13–16
        // are ":mm".
        int hour = Integer.parseInt(issued.substring(11, 13));
        // Converts to a 12-hour clock: hour 0 or 12 shows as 12, e.g. "T14:05" gives "ISSUED AT
        // 2:05".
        assertShows("ISSUED AT " + (hour % 12 == 0 ? 12 : hour % 12) + issued.substring(13, 16));
        assertShows("Strong winds of");

        View card = ((ViewGroup) content.findViewById(R.id.warnings_container)).getChildAt(0);
        ImageView icon = (ImageView) card.findViewById(R.id.warning_icon);
        assertEquals(R.drawable.ic_warning_coastal, shadowOf(icon.getDrawable()).getCreatedFromResId());
        View expanded = card.findViewById(R.id.warning_content_expanded);
        assertEquals(View.GONE, expanded.getVisibility());
        card.performClick();
        // Lets the expand step run on the main looper before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, expanded.getVisibility());
        assertShows(warnings.getJSONObject(0).getString("full_text"));

        MenuItem badge = ((Toolbar) activity.findViewById(R.id.garvilor_toolbar)).getMenu().findItem(R.id.menu_warnings);
        assertTrue(badge.isVisible());
        assertEquals("Warnings (" + warnings.length() + ")", badge.getTitle().toString());
    }

    @Test
    public void rainfallShowsTheCalendarAndTogglesTheExplanation() throws Exception {
        start("APLOC", "9771");
        JSONArray days = place(feed(GEELONG + "&rd=28")).getJSONObject("forecast_rain_dates").getJSONArray("forecasts");
        open("28 day rainfall");
        assertShows("CHANCE OF ANY RAIN IN THE GEELONG DISTRICT");
        // Index 27 is the last of the 28 days, so this shows that the calendar reaches its end.
        assertShows(days.getJSONObject(27).getString("description"));
        ViewGroup week = (ViewGroup) content.findViewById(R.id.tableRow1);
        // One cell for each day of the week in the first row.
        assertEquals(7, week.getChildCount());

        View explanation = content.findViewById(R.id.rainfall28day_explanation);
        assertEquals(View.GONE, explanation.getVisibility());
        content.findViewById(R.id.rainfall28day_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, explanation.getVisibility());
        assertShows("Tap to hide forecast explanation");
    }

    @Test
    public void synopticChartsStepThroughTheSeries() throws Exception {
        start("APLOC", "9771");
        JSONArray images = place(feed(GEELONG + "&images=synoptic")).getJSONArray("images");
        open("Synoptic charts");
        assertShows(images.getJSONObject(0).getString("text"));
        final ImageView chart = (ImageView) content.findViewById(R.id.synoptic_image);
        // The chart has loaded once its progress view is gone; this waits up to 10 s for that.
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return content.findViewById(R.id.synoptic_progress).getVisibility() == View.GONE;
            }
        }, 10000));
        assertNotNull(chart.getDrawable());
        // On the first chart of the series there is nothing before it, so "previous" is disabled
        // until "next" is tapped.
        assertFalse(content.findViewById(R.id.synoptic_btn_prev).isEnabled());

        content.findViewById(R.id.synoptic_btn_next).performClick();
        assertShows(images.getJSONObject(1).getString("text"));
        assertTrue(content.findViewById(R.id.synoptic_btn_prev).isEnabled());
    }

    @Test
    public void videoSetsTheStreamOnItsVideoView() {
        start("APLOC", "9771");
        open("Video");
        VideoView video = (VideoView) content.findViewById(R.id.video_view);
        assertEquals("http://video.example/videos/vod/country_video.mp4", shadowOf(video).getVideoURIString());
        VideoViewerFragment fragment = (VideoViewerFragment) currentFragment();
        // Stands in for the player reporting that it is prepared; the fragment should then show
        // its media controller.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(fragment.mediaController.isShowing());
    }

    @Test
    public void newsItemsExpandOnTap() throws Exception {
        start("APLOC", "9771");
        // News is not tied to a place, so its answer is read directly instead of through place().
        JSONObject item = new JSONObject(feed("news=1")).getJSONObject("news").getJSONArray("items").getJSONObject(0);
        open("News");
        assertShows(item.getString("headline"));
        assertShows(item.getString("byline"));

        View first = ((ViewGroup) content.findViewById(R.id.news_container)).getChildAt(0);
        View text = first.findViewById(R.id.news_content);
        assertEquals(View.GONE, text.getVisibility());
        first.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, text.getVisibility());
        assertShows(item.getString("text"));
    }

    @Test
    public void detailsRowsFollowTheUnitPreferences() throws Exception {
        // commit() writes the units before launch, so the app reads Fahrenheit and knots from the
        // start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("UnitsTemperature", "f").putString("UnitsWindSpeed", "knots").commit();
        start("APLOC", "9771");
        JSONObject obs = place(feed(GEELONG + "&obs=1")).getJSONArray("conditions").getJSONObject(0);
        // 0.539956803 converts km/h to knots: 20 km/h gives 10.8, rounded to "11 kts".
        assertShows(obs.getString("wind_direction_compass") + " "
                + Math.round(obs.getInt("wind_speed") * 0.539956803) + " kts");
        assertShows(Math.round(obs.getInt("wind_gust") * 0.539956803) + " kts");

        JSONObject day = place(feed(GEELONG + "&fc=7")).getJSONObject("local_forecasts")
                .getJSONArray("forecasts").getJSONObject(0);
        ((GarvilorDetailsFragment) currentFragment()).listView.setSelection(1);
        JSONObject morning = day.getJSONObject("forecast_9am");
        // Fahrenheit from Celsius, e.g. max 25 gives 77; the newlines make the number a whole
        // line, so 77 is not matched inside a longer number.
        assertShows("\n" + Math.round(day.getInt("max") * 9 / 5.0 + 32) + "\n");
        assertShows(morning.getString("wind_direction_compass") + " "
                + Math.round(morning.getInt("wind_speed") * 0.539956803) + "\nkts");
        // the hourly chart's legend
        ((GarvilorDetailsFragment) currentFragment()).listView.setSelection(2);
        // The chart legend must use °F, and no °C may be visible anywhere in the content.
        assertShows("°F\n");
        assertFalse(AppTestSupport.visibleText(content).contains("°C"));
    }

    @Test
    public void pushOpensTheNamedWarningExpandedAndBypassesTheCache() throws Exception {
        start("STATE", "NSW");
        JSONArray warnings = place(feed("lt=STATE&lc=NSW&warn=1")).getJSONObject("warnings")
                .getJSONArray("current_warnings");
        JSONObject named = warnings.getJSONObject(1);
        // Delivers the warning intent to the running activity, naming the second warning by id so
        // the test can tell it apart from the first.
        controller.newIntent(new Intent("au.com.garvilor.android.weatherzonelib.action.WARNING")
                .putExtra("au.com.garvilor.android.weatherzonelib.warning_id", named.getString("id")));
        assertShows(named.getString("full_text"));
        assertFalse(AppTestSupport.visibleText(content).contains(warnings.getJSONObject(0).getString("full_text")));
        // The opened fragment is told to bypass cached answers through this argument.
        assertTrue(currentFragment().getArguments().getBoolean("au.com.garvilor.android.weatherzonelib.cachebust"));
    }

    @Test
    public void failedObservationsFeedLeavesTheForecastsWithoutACrash() throws Exception {
        // Set before launch so the observations request fails from the first load; the launch
        // skips start(), which would require "Updated " to be shown.
        WeatherStubServer.setFailingFeedForTests("obs");
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9771");
        controller = AppTestSupport.launch();
        activity = controller.get();
        content = activity.findViewById(R.id.fragment_content);
        assertShows("Forecast for Geelong");
        assertFalse(AppTestSupport.visibleText(content).contains("AT GEELONG"));
    }

    // ------------------------------------------------------------------ helpers

    private void start(String type, String code) {
        // The default place must be saved before launch so the activity opens on it.
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), type, code);
        controller = AppTestSupport.launch();
        activity = controller.get();
        content = activity.findViewById(R.id.fragment_content);
        // Waits until the screen shows "Updated ", taken here as a sign that the first data has
        // loaded, before any test asserts on it.
        assertShows("Updated ");
    }

    /** Taps the drawer row of a section, as a user would. */
    private void open(String title) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            // Builds each row from the adapter rather than reading the list's children, so rows
            // that are not laid out can still be matched.
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (AppTestSupport.visibleText(row).trim().equals(title)) {
                drawer.performItemClick(row, i, drawer.getAdapter().getItemId(i));
                // Runs the queued main-looper work so the section is shown before the caller
                // asserts on it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row's trimmed text equals the title.
        throw new AssertionError("no drawer row " + title);
    }

    /**
     * Uses the framework FragmentManager, not the support one, and returns whatever fragment sits
     * in the content container.
     */
    private android.app.Fragment currentFragment() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /**
     * On failure the message holds all visible content text, which shows what was on screen
     * instead.
     */
    private void assertShows(final String text) {
        boolean shown = AppTestSupport.showsText(content, text);
        assertTrue("'" + text + "' not in:\n" + AppTestSupport.visibleText(content), shown);
    }

    /** The stand-in's JSON answer to a query of the weather API. */
    private static String feed(String query) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new URL("http://data.forecast.example/json/?" + query).openConnection();
        // A status of 400 or above returns the error body, so a failing feed's answer can still be
        // read.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies until read returns -1 at end of stream, then decodes the bytes as UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Answers list countries, each with locations; the tests use the first location of the first
     * country.
     */
    private static JSONObject place(String json) throws Exception {
        return new JSONObject(json).getJSONArray("countries").getJSONObject(0).getJSONArray("locations").getJSONObject(0);
    }
}
