package au.com.garvilor.android.weatherzonefreeapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import au.com.garvilor.android.weatherzonefreeapp.AppTestSupport;
import au.com.garvilor.android.weatherzonefreeapp.GarvilorActivity;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Forecast;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.SnowReport;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.preferences.SnowLocations;
import au.com.garvilor.android.weatherzonefreeapp.views.AlpineCompositeView;
import au.com.garvilor.android.weatherzonefreeapp.views.AnimatedExpandableListView;
import au.com.garvilor.android.weatherzoneplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

/** Snow overview and ski resort report from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SnowTest {

    /** Starts the app at Jindabyne and opens the snow section from the drawer. */
    private static GarvilorActivity openSnow() {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9774");
        GarvilorActivity activity = AppTestSupport.launch().get();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Matches the adapter's item object against the title string, passing the position as
            // the id, unlike openSection, which uses item titles and ids.
            if (activity.getString(R.string.menu_snow).equals(drawer.getAdapter().getItem(i))) {
                drawer.performItemClick(null, i, i);
            }
        }
        return activity;
    }

    private static String waitForText(GarvilorActivity activity, final String text) {
        final View content = activity.findViewById(R.id.fragment_content);
        // The text is read after showsText returns, so callers get the whole visible content, not
        // only the string they waited for.
        AppTestSupport.showsText(content, text);
        return AppTestSupport.visibleText(content);
    }

    /** The stand-in's own answer to a URL the app builds. */
    private static Weather fetch(android.net.Uri uri) throws Exception {
        InputStream in = new URL(uri.toString()).openStream();
        try {
            // Parses the body the same way the app does, so fields are compared through the same
            // getters.
            return GarvilorUrlBuilder.parseWeather(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            in.close();
        }
    }

    /** Expands a group of the resort list as a tap on its header does, then shows it. */
    private static String openGroup(GarvilorActivity activity, int group, String text) {
        AnimatedExpandableListView list = (AnimatedExpandableListView) activity.findViewById(R.id.ski_resort_listview);
        // Clicking the header position expands the group, and setSelection scrolls it into view so
        // its children are laid out and counted as visible text.
        list.performItemClick(null, group, group);
        list.setSelection(group);
        return waitForText(activity, text);
    }

    @Test
    public void overviewShowsTheEightResortsAndTheStateSummary() throws Exception {
        GarvilorActivity activity = openSnow();
        Weather summary = fetch(GarvilorUrlBuilder.buildStateSnowSummaryUrl(activity));
        HashMap<String, Forecast> expected = summary.getAlpineForecasts();
        // Waits on the last station in the ids order below, paired with the summary's SV04
        // minimum, before reading any station.
        String text = waitForText(activity, "Mt Hotham\n" + expected.get("SV04").getMin());
        int[] ids = {R.id.alpine_station_perisher, R.id.alpine_station_thredbo, R.id.alpine_station_mtselwyn,
                R.id.alpine_station_charlottepass, R.id.alpine_station_mtbuller, R.id.alpine_station_mtbawbaw,
                R.id.alpine_station_fallscreek, R.id.alpine_station_mthotham};
        // Index i of this array must name the same resort as ids[i].
        GarvilorLocation[] resorts = SnowLocations.createSnowLocations(false);
        for (int i = 0; i < ids.length; i++) {
            AlpineCompositeView station = (AlpineCompositeView) activity.findViewById(ids[i]);
            assertEquals(resorts[i].getName(), station.getStationName().toString());
            assertEquals(String.valueOf(expected.get(resorts[i].getCode()).getMin()), station.getMin().toString());
            assertEquals(String.valueOf(expected.get(resorts[i].getCode()).getMax()), station.getMax().toString());
        }

        ((ListView) activity.findViewById(R.id.alpine_overview_listview)).setSelection(2);
        text = waitForText(activity, "Alpine snow summary");
        assertTrue(text, text.contains(summary.getFirstScript().getText()));
    }

    @Test
    public void aTappedResortShowsItsSnowDepthsCamsAndLifts() throws Exception {
        final GarvilorActivity activity = openSnow();
        // the station's name is in the layout; it takes taps once the forecasts are bound
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                View station = activity.findViewById(R.id.alpine_station_thredbo);
                return station != null && station.hasOnClickListeners();
            }
        }, 10000));
        activity.findViewById(R.id.alpine_station_thredbo).performClick();
        String text = waitForText(activity, "Thredbo now");
        // Index 1 is Thredbo, matching the second entry of the ids order in the test above.
        GarvilorLocation thredbo = SnowLocations.createSnowLocations(false)[1];
        SnowReport report = fetch(GarvilorUrlBuilder.buildSnowForecastUrl(activity, thredbo.getLatitude(),
                thredbo.getLongitude())).getWeatherDetails().getSnowReport();
        assertTrue(text, text.contains(report.getResort_summary()));
        // The depth is rounded to a whole number before "cm" is appended, so 87.6 becomes "88cm".
        assertTrue(text, text.contains(Math.round(report.getAverage_snow_depth()) + "cm"));
        assertEquals(report.getCams().length,
                ((LinearLayout) activity.findViewById(R.id.ski_gallery_thumbnail_container)).getChildCount());
        assertTrue(AppTestSupport.camsLoaded(activity));
        // Group 2 holds the lifts. The test waits for the first lift's name, so a report with no
        // lifts would throw here.
        text = openGroup(activity, 2, report.getLifts()[0].getName());
        // Open lifts over the lift count, for example "4/12".
        assertTrue(text, text.contains(report.getLifts_open() + "/" + report.getLiftCount()));
        for (int i = 0; i < report.getLiftCount(); i++) {
            assertTrue(text, text.contains(report.getLifts()[i].getName()));
        }
    }

    @Test
    public void aPlaceWithoutCamsOrLiftsShowsEmptySections() throws Exception {
        GarvilorActivity activity = openSnow();
        // Switches straight to the alpine region place, without going through the drawer.
        activity.onLocationClick(SnowLocations.createAlpineRegionLocation());
        assertTrue(waitForText(activity, "Alpine Region now").contains("Alpine Region now"));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ski_gallery_thumbnail_container)).getChildCount());
        // With no lifts, the standby label is the text that shows the lift group has expanded.
        String text = openGroup(activity, 2, activity.getString(R.string.lift_standby));
        assertTrue(text, text.contains("0/0") && text.contains(activity.getString(R.string.lift_open)));
    }
}
