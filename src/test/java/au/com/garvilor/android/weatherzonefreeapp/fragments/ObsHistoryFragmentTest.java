package au.com.garvilor.android.weatherzonefreeapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.AppTestSupport;
import au.com.garvilor.android.weatherzonefreeapp.GarvilorActivity;
import au.com.garvilor.android.weatherzonefreeapp.SectionListAdapter;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzoneplus.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObsHistoryFragmentTest {

    /** Opens a drawer section as a user would: a click on the row with the section's title. */
    static View openSection(GarvilorActivity activity, int titleId) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        SectionListAdapter adapter = (SectionListAdapter) drawer.getAdapter();
        // The loop does not stop at a match, so every row whose title equals the section title is
        // clicked.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (activity.getString(titleId).equals(adapter.getItemTitle(i))) {
                drawer.performItemClick(null, i, adapter.getItemId(i));
            }
        }
        // The wait ends on history text, on the marine screen's lunar text, or on a visible
        // no-history view, so one helper serves both sections. Its boolean result is dropped here,
        // so a timeout only shows up in the caller's assertions.
        final View content = activity.findViewById(R.id.fragment_content);
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                String text = AppTestSupport.visibleText(content);
                // && binds tighter than ||, so the null check guards only the visibility test of
                // the no-history view.
                return text.contains("Historical records for") || text.contains("Lunar times for")
                        || content.findViewById(R.id.no_historical) != null
                        && content.findViewById(R.id.no_historical).getVisibility() == View.VISIBLE;
            }
        }, 10000);
        return content;
    }

    /** Taps a tile and waits until its slide animation has opened the panel. */
    static void tapOpen(View tile, final View panel) {
        // The panel opens through a slide animation, so visibility is polled for up to 3000 ms
        // rather than read right after the click.
        tile.performClick();
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return panel.getVisibility() == View.VISIBLE;
            }
        }, 3000);
    }

    /**
     * The row index counts all of the table's children. A child that is not a TableRow, or a row
     * without the id, throws here instead of returning text.
     */
    static String cell(TableLayout table, int row, int id) {
        return ((TextView) ((TableRow) table.getChildAt(row)).findViewById(id)).getText().toString();
    }

    /**
     * Returns the whole response body, because the \A delimiter makes Scanner read to the end of
     * input. An empty body makes next() throw. The finally block closes the stream on both paths.
     */
    static String standIn(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    @Test
    public void sectionShowsPast24MonthToDateExtremesAndAlmanac() throws Exception {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9770");
        GarvilorActivity activity = AppTestSupport.launch().get();
        View content = openSection(activity, R.string.menu_obshistory);
        String text = AppTestSupport.visibleText(content);
        String json = standIn(GarvilorUrlBuilder.buildHistoryUrl(activity, "APLOC", "9770").toString());
        // The greedy (?s).* prefix picks the last "wettest" entry in the document. If there is no
        // match, replaceAll returns the whole JSON, so the text check below fails.
        String wettest = json.replaceAll("(?s).*\"name\":\"wettest\",\"value\":([0-9.]+).*", "$1");
        assertTrue(text, text.contains("Details from Sydney") && text.contains("Historical records for Sydney")
                && text.contains("Gust") && text.contains("Wettest day on record\n" + wettest + "mm"));

        tapOpen(content.findViewById(R.id.past24_container), content.findViewById(R.id.past_24hour_obs_container));
        TableLayout past24 = (TableLayout) content.findViewById(R.id.past_24hour_obs_table);
        // The data rows are 1 to 24.
        assertEquals(25, past24.getChildCount());
        // Checks every sixth row: 1, 7, 13 and 19.
        for (int row = 1; row < past24.getChildCount(); row += 6) {
            // The trailing comma anchors the whole number, so a cell of "20" cannot match "20.5".
            assertTrue(json.contains("\"temperature\":" + cell(past24, row, R.id.past24_row_temp) + ","));
            assertTrue(json.contains("\"relative_humidity\":" + cell(past24, row, R.id.past24_row_rh) + ","));
            // Wind direction and speed, a newline, then the gust speed.
            assertTrue(cell(past24, row, R.id.past24_row_wind).matches("[NESW]+ \\d+ km/h\n\\d+ km/h"));
        }
        assertEquals("Tap to shrink panel to show chart only",
                ((TextView) content.findViewById(R.id.past24_footer_text)).getText().toString());

        tapOpen(content.findViewById(R.id.monthtodate_container), content.findViewById(R.id.monthtodate_table_container));
        TableLayout month = (TableLayout) content.findViewById(R.id.monthtodate_table);
        assertTrue(month.getChildCount() > 1);
        // A signed anomaly with one decimal, for example "+1.3".
        assertTrue(cell(month, 1, R.id.monthtodate_row_maxanomaly).matches("[+-]\\d+\\.\\d"));
    }

    @Test
    public void historyFollowsTheUnitSettings() throws Exception {
        // The preferences are committed before launch so the screens read imperial units from
        // their first draw.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("UnitsTemperature", "f").putString("UnitsWindSpeed", "mph")
                .putString("UnitsRainfall", "inches").commit();
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9771");
        GarvilorActivity activity = AppTestSupport.launch().get();
        View content = openSection(activity, R.string.menu_obshistory);
        tapOpen(content.findViewById(R.id.past24_container), content.findViewById(R.id.past_24hour_obs_container));
        String text = AppTestSupport.visibleText(content);
        assertTrue(text, text.contains("TEMP\n°F") && text.contains("WIND\nGUSTS MPH"));
        assertTrue(text, text.matches("(?s).*Gust\n\\d+ mph\n.*") && !text.contains("°C") && !text.contains("km/h"));
        assertTrue(text, ((TextView) content.findViewById(R.id.past24_temp_legend_5)).getText().toString().endsWith("°F"));
        assertTrue(text, ((TextView) content.findViewById(R.id.past24_rain_legend_5)).getText().toString().endsWith("\""));
        // The stand-in answers in Celsius: the row's Fahrenheit value converts back to one of its values.
        TableLayout past24 = (TableLayout) content.findViewById(R.id.past_24hour_obs_table);
        double fahrenheit = Double.parseDouble(cell(past24, 1, R.id.past24_row_temp));
        String json = standIn(GarvilorUrlBuilder.buildHistoryUrl(activity, "APLOC", "9771").toString());
        // Example: a cell of 68.9 gives (68.9-32)/1.8 = 20.5, times 10 is 205, rounded and divided
        // by 10 is 20.5, matching "temperature":20.5.
        assertTrue(json.contains("\"temperature\":" + Math.round((fahrenheit - 32) / 1.8 * 10) / 10.0 + ","));
    }

    @Test
    public void placeOutsideAustraliaShowsNoHistorical() {
        AppTestSupport.startStandIn();
        GarvilorLocation abroad = new GarvilorLocation();
        abroad.setType("APLOC");
        abroad.setCode("9770");
        abroad.setName("Auckland");
        // Country code NZ is what makes the place read as outside Australia, as
        // GarvilorLocationParcelTest also checks.
        abroad.setCountryCode("NZ");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GarvilorActivity.class)
                .putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", abroad);
        GarvilorActivity activity = Robolectric.buildActivity(GarvilorActivity.class, intent).setup().get();
        View content = openSection(activity, R.string.menu_obshistory);
        assertEquals(View.VISIBLE, content.findViewById(R.id.no_historical).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.past24_container).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.almanac_container).getVisibility());
    }
}
