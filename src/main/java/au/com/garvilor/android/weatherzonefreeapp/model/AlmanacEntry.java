package au.com.garvilor.android.weatherzonefreeapp.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * One almanac value from the XML feed (e.g. coldest day this month). The type is one of the
 * numbers GarvilorAlmanacHandler assigns (1..12), -1 until known. Dates are UTC calendars.
 */
public class AlmanacEntry {
    private int type = -1;
    private float value;
    private Calendar date;
    private Calendar timestamp;
    private String locationCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public Calendar getDate() {
        return date;
    }

    /**
     * Parses "yyyy-MM-dd" (any time part is ignored) as UTC. Null or bad input throws and leaves
     * the date as it was.
     */
    public void setDate(String dateRaw) throws ParseException {
        date = parse(dateRaw, "yyyy-MM-dd");
    }

    /**
     * Parses "yyyy" and moves the date into that year, or sets 1 January of it when there is no
     * date yet. Null or bad input throws.
     */
    public void setYear(String yearRaw) throws ParseException {
        Calendar year = parse(yearRaw, "yyyy");
        if (date == null) {
            date = year;
        } else {
            date.set(Calendar.YEAR, year.get(Calendar.YEAR));
        }
    }

    private static Calendar parse(String raw, String pattern) throws ParseException {
        if (raw == null) {
            throw new ParseException("No value given", 0);
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(formatter.parse(raw));
        return calendar;
    }

    public void setTimestamp(long millis) {
        timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(millis);
    }

    public Calendar getUpdateTime() {
        return timestamp;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    /**
     * The feed identifies the related location by code, which is what is stored as its name.
     */
    public String getRelatedLocationName() {
        return locationCode;
    }
}
