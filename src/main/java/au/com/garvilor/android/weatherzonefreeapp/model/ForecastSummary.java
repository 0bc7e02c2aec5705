/*
 * Holds a forecast period: start, end and update times parsed from yyyy-MM-dd HH:mm:ss as UTC, a
 * valid time set from milliseconds, and three float values. The millisecond getters return 0 for a
 * time that is unset or failed to parse. A second set of getters below reads the same fields under
 * daily-extreme names, so the setter that fills a field decides what it means.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ForecastSummary {
    private Calendar startTime;
    private Calendar endTime;
    private Calendar updateTime;
    private Calendar validTime;
    private float minimum;
    private float maximum;
    private float amount;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public long getStartTimeMillis() {
        // 0 marks an unset start time, so an unset time cannot be told from one at the epoch.
        long result = 0;
        if (startTime != null) {
            result = startTime.getTimeInMillis();
        }
        return result;
    }

    public void setStartTime(String rawStartTime) throws ParseException {
        // A null string leaves the time unchanged; an unparsable one sets it to null and rethrows,
        // so getStartTimeMillis then returns 0.
        if (rawStartTime != null) {
            if (startTime == null) {
                // The Calendar is created once and reused, so a later successful parse overwrites
                // it in place.
                startTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            }
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The text is read as UTC, so a string ending 06:30:00 means 06:30 UTC whatever the
            // device zone.
            ft.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                startTime.setTime(ft.parse(rawStartTime));
            } catch (ParseException e) {
                startTime = null;
                throw e;
            }
        }
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public float getMinimum() {
        return minimum;
    }

    public void setMinimum(float minimum) {
        this.minimum = minimum;
    }

    public long getEndTimeMillis() {
        long result = 0;
        if (endTime != null) {
            result = endTime.getTimeInMillis();
        }
        return result;
    }

    public void setEndTime(String rawEndTime) throws ParseException {
        // Same rules as setStartTime: null leaves endTime as it was, a parse failure clears it and
        // rethrows.
        if (rawEndTime != null) {
            if (endTime == null) {
                endTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            }
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ft.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                endTime.setTime(ft.parse(rawEndTime));
            } catch (ParseException e) {
                endTime = null;
                throw e;
            }
        }
    }

    public float getMaximum() {
        return maximum;
    }

    public void setMaximum(float maximum) {
        this.maximum = maximum;
    }

    public long getUpdateTimeMillis() {
        long result = 0;
        if (updateTime != null) {
            result = updateTime.getTimeInMillis();
        }
        return result;
    }

    public void setUpdateTime(String rawUpdateTime) throws ParseException {
        // Same rules as setStartTime: null leaves updateTime as it was, a parse failure clears it
        // and rethrows.
        if (rawUpdateTime != null) {
            if (updateTime == null) {
                updateTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            }
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ft.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                updateTime.setTime(ft.parse(rawUpdateTime));
            } catch (ParseException e) {
                updateTime = null;
                throw e;
            }
        }
    }

    public Calendar getValidTime() {
        return validTime;
    }

    public void setValidTime(Long timestampMillis) {
        if (validTime == null) {
            validTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        }
        // A null value clears validTime, so getUpdateTime returns null.
        if (timestampMillis != null) {
            validTime.setTimeInMillis(timestampMillis);
        } else {
            validTime = null;
        }
    }

    /*
     * As daily extremes (HistoricalObsHandler): the amount is the minimum temperature with its
     * time in startTime, minimum is the maximum temperature with its time in endTime, and maximum
     * is the highest gust with its time in updateTime. validTime is when they were fetched.
     */

    public float getMinTemp() {
        return amount;
    }

    public long getMinTempTime() {
        // Returns 0 when no minimum temperature time was parsed.
        return getStartTimeMillis();
    }

    /**
     * @return the minimum temperature's time as "yyyy-MM-dd HH:mm" (UTC fields), or "" without one
     */
    public String getFormattedMinTempTime() {
        if (startTime == null) {
            return "";
        }
        // Locale.US keeps the digits ASCII whatever the device locale, and UTC means the fields
        // shown are UTC rather than local time.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        ft.setTimeZone(TimeZone.getTimeZone("UTC"));
        return ft.format(startTime.getTime());
    }

    public float getMaxTemp() {
        return minimum;
    }

    public long getMaxTempTime() {
        // Returns 0 when no maximum temperature time was parsed.
        return getEndTimeMillis();
    }

    public float getHighestGust() {
        return maximum;
    }

    public long getHighestGustTime() {
        // Returns 0 when no gust time was parsed.
        return getUpdateTimeMillis();
    }

    public Calendar getUpdateTime() {
        return validTime;
    }
}
