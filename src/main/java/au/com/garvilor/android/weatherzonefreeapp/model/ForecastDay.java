/*
 * Holds one day's forecast: a title, summary text, a date parsed from yyyy-MM-dd as UTC and a
 * fetch time in milliseconds. The same fields also serve a marine outlook, whose getters read the
 * title as the location, the summary as the outlook and the timestamp as the update time.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class ForecastDay {
    private String title;
    private String summary;
    private Calendar date;
    private Calendar timestamp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Calendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestampMillis) {
        if (timestamp == null) {
            timestamp = Calendar.getInstance();
        }
        // A null value drops the Calendar, so getTimestamp and getUpdateTime return null.
        if (timestampMillis != null) {
            timestamp.setTimeInMillis(timestampMillis);
        } else {
            timestamp = null;
        }
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(String rawDate) throws ParseException {
        // A null string leaves the date unchanged; an unparsable one clears it to null and
        // rethrows, so a failed parse never leaves a stale date.
        if (rawDate != null) {
            if (date == null) {
                date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            }
            // With no time in the pattern, the result is midnight UTC of that day.
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
            ft.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                date.setTime(ft.parse(rawDate));
            } catch (ParseException e) {
                date = null;
                throw e;
            }
        }
    }

    /**
     * As a marine outlook: the related location id is kept as the title.
     */
    public void setLocationId(String locationId) {
        setTitle(locationId);
    }

    public String getRelatedLocationName() {
        return title;
    }

    /**
     * As a marine outlook: the outlook text is kept as the summary.
     */
    public void setLongText(String longText) {
        setSummary(longText);
    }

    public String getOutlook() {
        return summary;
    }

    public Calendar getUpdateTime() {
        return timestamp;
    }
}
