package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JSON in the shape the stand-in service (WeatherStubServer) writes, read back through
 * the getters the screens call, on a device whose own zone is far from the place's.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherJsonTest {

    /**
     * Written with single quotes that parse turns into double quotes, so no value in it may
     * contain an apostrophe.
     */
    private static final String DOC = "{'api_version':'1.0','countries':[{'locations':[{"
            + "'code':'9770','type':'APLOC','name':'Sydney','state':'NSW','tz':'Australia/Sydney',"
            + "'conditions':[{'utc_time':'2024-05-01T04:30:00+0000','local_time':'2024-05-01T14:30:00+0000',"
            + "'time_zone':'Australia/Sydney','temperature':20.5,'rainfall_since_9am':25.4,"
            + "'wind_direction_compass':'NNE','wind_speed':16,'trend':{'temperature':0.3}}],"
            + "'local_forecasts':{'forecasts':[{'date':'2024-05-01T00:00:00+0000','icon_filename':'mostly_sunny.png',"
            + "'min':9,'max':20,'sunrise':'2024-05-01T06:12:00+0000','moon_phase_num':14.7}]},"
            + "'part_day_forecasts':{'forecasts':[{'local_time':'2024-05-01T14:45:00+0000','temperature':20,"
            + "'icon_filename':'partly_cloudy.png'},{'local_time':'2024-05-01T23:50:00+0000','temperature':12}]},"
            + "'district_forecasts':{'forecasts':[{'date':'2024-05-01T00:00:00+0000','precis':'Day one.'},"
            + "{'date':'2024-05-02T00:00:00+0000','precis':'Day two.'}]},"
            + "'daily_observations':{'observations':[{'date':'2024-05-01T00:00:00+0000','rainfall':0}]},"
            + "'almanac':{'periods':[{'code':'Extremes','elements':[{'type':'Extreme','name':'wettest',"
            + "'value':112.4,'date':'1974-05-20T00:00:00+0000','year':'1974-01-01T00:00:00+0000'}]}]}"
            + "}]}]}";

    private TimeZone deviceZone;

    @Before
    public void deviceWestOfUtc() {
        deviceZone = TimeZone.getDefault();
        // A zone west of UTC puts a UTC midnight on the previous calendar day, which exposes any
        // getter that reads dates in the device's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    private static WeatherDetails parse(String json) {
        // Replaces every single quote, not only those around keys and strings.
        return GarvilorUrlBuilder.parseWeather(json.replace('\'', '"')).getWeatherDetails();
    }

    @Test
    public void servedDocumentReadsBackAsTheScreensShowIt() {
        WeatherDetails details = parse(DOC);
        Conditions now = details.getPrimaryConditions();
        assertEquals("Australia/Sydney", now.getTime_zone().getID());
        assertEquals("2:30 pm", GarvilorUtils.formatDateUtc(now.getLocal_time(), "h:mm a"));
        // 14:30 local minus 04:30 UTC is 10 hours, which is 36,000,000 ms.
        assertEquals(10 * 3600000L, now.getLocal_time().getTime() - now.getUtc_time().getTime());
        // 20.5 °C * 1.8 + 32 = 68.9 °F.
        assertEquals(68.9, now.getTemperature(UnitConverter.TEMPERATURE_UNIT_F), 0.001);
        // The document has no feels-like value, and -999 is what a missing value reads as.
        assertEquals(-999, now.getFeels_like(), 0);
        // 25.4 mm is exactly 1.0 inch.
        assertEquals(1.0, now.getRainfallSince9am(UnitConverter.DISTANCE_UNIT_INCHES), 0.0001);
        // 16 km/h is about 9.94 mph, shown rounded as 10.
        assertEquals("NNE 10 mph", now.getWindString(UnitConverter.SPEED_UNIT_MPH));

        Forecast today = details.getForecast(0);
        assertEquals("6:12 am", GarvilorUtils.formatDateUtc(details.getSunriseTime(), "h:mm a"));
        // A phase of 14.7 gives 14: truncated, not rounded.
        assertEquals(Integer.valueOf(14), today.getMoon_phase_num_int());
        // Partly Cloudy comes from the part-day forecast's icon, and Mostly Sunny from the daily
        // forecast's icon, depending on the first flag.
        assertEquals("Partly Cloudy", details.getLatestIconName(true, true));
        assertEquals("Mostly Sunny", details.getLatestIconName(false, true));

        // Hourly times are rounded to the hour, across midnight too.
        List<PointForecast> hours = details.getPointForecastList(24);
        // 14:45 rounds to 15:00, and 23:50 rounds into the next day at 00:00.
        assertEquals("2024-05-01 15:00", GarvilorUtils.formatDateUtc(hours.get(0).getLocal_time(), "yyyy-MM-dd HH:mm"));
        assertEquals("2024-05-02 00:00", GarvilorUtils.formatDateUtc(hours.get(1).getLocal_time(), "yyyy-MM-dd HH:mm"));
        assertEquals(68, hours.get(0).getTemperature(UnitConverter.TEMPERATURE_UNIT_F));
        // The expected range is wider than the 12 to 20 °C of the two hourly temperatures.
        assertArrayEquals(new Integer[] {10, 25},
                details.getPointForecastTemperatureRange(24, UnitConverter.TEMPERATURE_UNIT_C));

        // The month is read in the device's zone: 1 May 00:00 UTC is 30 April in Los Angeles.
        assertEquals("April", details.getDaily_observations().getMonthName());
        AlmanacValues almanac = details.getAlmanac().getValues();
        assertEquals("1974", almanac.getFormattedDate(Almanac.EXTREME_WETTEST));
        // 112.4 mm / 25.4 = 4.425 inches, shown as 4.4 with an inch mark.
        assertEquals("4.4\"", almanac.getFormattedValue(Almanac.EXTREME_WETTEST,
                UnitConverter.TEMPERATURE_UNIT_C, UnitConverter.DISTANCE_UNIT_INCHES));
    }

    /** Extremes and almanac objects without their lists read as no values, as the history screen expects. */
    @Test
    public void objectsWithoutTheirListsReadAsMissing() {
        // Leaves daily_extremes and almanac as empty objects and moves the real periods under an
        // unused key, so the JSON stays valid.
        WeatherDetails details = parse(DOC.replace("'almanac':{'periods':", "'daily_extremes':{},'almanac':{},'old':{'periods':"));
        assertNull(details.getDaily_extremes().getMaxTemp());
        assertEquals("", details.getAlmanac().getValues().getFormattedDate(Almanac.EXTREME_WETTEST));
    }

    @Test
    public void districtForecastIsFoundByTheLocalDayOfTheDate() {
        // Each parse builds its own objects from the same document.
        DistrictForecasts district = parse(DOC).getDistrict_forecasts();
        Forecast today = parse(DOC).getForecast(0);
        assertEquals("Day one.", district.getForecastForDate(today.getDate()).getPrecis());
        // An early local hour stays on its own day whatever the device's zone.
        assertEquals("Day two.", district.getForecastForDate(new java.util.Date(today.getDate().getTime()
                + 25 * 3600000L)).getPrecis());
        assertNull(district.getForecastForDate(new java.util.Date(today.getDate().getTime() + 2 * 86400000L)));
        // 2024 is a leap year, so 366 days after 1 May 2024 is 2 May 2025. A match on month and
        // day alone would return "Day two"; the null shows the year counts.
        assertNull(district.getForecastForDate(new java.util.Date(today.getDate().getTime() + 366 * 86400000L)));
    }
}
