package au.com.garvilor.android.weatherzonefreeapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import au.com.garvilor.android.weatherzonefreeapp.AppTestSupport;
import au.com.garvilor.android.weatherzonefreeapp.GarvilorActivity;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarineFragmentTest {

    @Test
    public void sectionShowsOutlookTidesAndMoonPhases() throws Exception {
        AppTestSupport.useDefaultPlace(RuntimeEnvironment.getApplication(), "APLOC", "9771");
        GarvilorActivity activity = AppTestSupport.launch().get();
        View content = ObsHistoryFragmentTest.openSection(activity, R.string.menu_marine);
        String text = AppTestSupport.visibleText(content);
        String json = ObsHistoryFragmentTest.standIn(
                GarvilorUrlBuilder.buildForecastUrl(activity, "APLOC", "9771").toString());

        // Outlook: one paragraph a line, the part before the colon as its title.
        assertTrue(text, text.contains("Forecast for Port Phillip Coast\nWinds\n")
                && text.contains("\nSeas\n") && text.contains("\nSwell\n") && text.contains("\nWeather\n"));

        // Tides: the legend's top is the first half metre above the highest tide of the stand-in.
        double highest = 0;
        // Collects every numeric "height" value anywhere in the document, not just tide entries;
        // the highest starts at 0 and the pattern accepts no minus sign.
        Matcher height = Pattern.compile("\"height\":([0-9.]+)").matcher(json);
        while (height.find()) {
            highest = Math.max(highest, Double.parseDouble(height.group(1)));
        }
        assertTrue(text, text.contains("Geelong Harbour\nTides from "));
        // For highest 1.73: 1.73*2 = 3.46, floored to 3, plus 1 is 4, halved is 2.0, giving
        // "2.0m". An exact half such as 1.5 gives 3, then 4, then 2.0, so the top is always
        // strictly above. The 1e-9 stops a product that lands just below a whole number from
        // flooring one step short.
        assertTrue(text, text.contains((Math.floor(highest * 2 + 1e-9) + 1) / 2 + "m\nLunar times for Geelong"));

        // Moon: a row a forecast day, with the phase icon, date, rise and set.
        TableLayout moon = (TableLayout) content.findViewById(R.id.moon_table);
        // Today is row 1, so row 0 comes before the day rows, leaving seven rows for days.
        assertEquals(8, moon.getChildCount());
        TableRow today = (TableRow) moon.getChildAt(1);
        // Weekday name, month and day, then rise and set in 12-hour time, each followed by a
        // newline.
        assertTrue(AppTestSupport.visibleText(today).matches("\\w+day\n\\w+ \\d+\n\\d+:\\d\\d [AP]M\n\\d+:\\d\\d [AP]M\n"));
        // The lazy prefix stops at the first moon_phase_num, and \d+ takes only its integer part,
        // so 14.7 gives 14.
        int phase = Integer.parseInt(json.replaceAll("(?s).*?\"moon_phase_num\":(\\d+).*", "$1"));
        // Compares the resource id the phase image was inflated from with the icon MarineFragment
        // maps to that phase.
        assertEquals((int) MarineFragment.moonPhaseIcons.get(phase),
                shadowOf(((ImageView) today.findViewById(R.id.moonphases_row_phase)).getDrawable()).getCreatedFromResId());
    }
}
