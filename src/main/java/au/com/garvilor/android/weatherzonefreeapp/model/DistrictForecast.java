/*
 * Holds the forecast text for one region and day, with its issue and expiry times, a period
 * sequence number, an icon, a date and an update timestamp, and carries it between Android
 * components as a Parcelable. The feed-facing setters (setPeriod, setPeriodName, setPrecis,
 * setLocationName) write into the same fields as the plain accessors, so one value can be reached
 * under two names. writeToParcel and the Parcel constructor must list the fields in the same
 * order. Every time travels as a long, with Long.MIN_VALUE standing for null, and readCalendar and
 * readMillis turn it back into a Calendar or null.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Forecast text for one region and day.
 */
public class DistrictForecast implements Parcelable {
    /**
     * Written by both setRegionName and setLocationName.
     */
    private String regionName;
    /**
     * setPeriodName writes the same text here and into dayName, but setSubtitle and setDayName can
     * make the two differ. getPeriodName reads only this one.
     */
    private String subtitle;
    private Calendar issued;
    private String forecastText;
    private Calendar expires;
    private String dayName;
    /**
     * Shared by setSequence and setPeriod, so getPeriod and getSequence always agree.
     */
    private int sequence;
    private Calendar date;
    private String icon;
    private Calendar timestamp;

    public final Calendar getExpires() {
        return expires;
    }

    public final String getForecastText() {
        return forecastText;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final int getSequence() {
        return sequence;
    }

    public final void setSequence(int aSequence) {
        sequence = aSequence;
    }

    public final String getDayName() {
        return dayName;
    }

    public final Calendar getIssued() {
        return issued;
    }


    /**
     * Null clears the field. Otherwise the existing Calendar is updated in place, so a Calendar
     * returned earlier by getExpires shows the new time too.
     */
    public final void setExpires(Long aExpires) {
        if (expires == null) {
            expires = Calendar.getInstance();
        }

        if (aExpires != null) {
            expires.setTimeInMillis(aExpires);
        } else {
            expires = null;
        }
    }

    public final void setForecastText(String aForecastText) {
        forecastText = aForecastText;
    }

    public final void setSubtitle(String aSubtitle) {
        subtitle = aSubtitle;
    }

    public final void setIssued(Calendar aIssued) {
        issued = aIssued;
    }

    public final void setDayName(String aDayName) {
        dayName = aDayName;
    }

    public final String getRegionName() {
        return regionName;
    }

    public final void setRegionName(String aRegionName) {
        regionName = aRegionName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a field added to one
     * must be added at the same position in the other.
     */
    public DistrictForecast(Parcel aIn) {
        regionName = aIn.readString();
        subtitle = aIn.readString();
        Long issuedMilli = readMillis(aIn);
        // On a freshly built object issued is still null, so a Calendar is made here and then
        // dropped again if the parcel held the null marker.
        if (issued == null) {
            issued = Calendar.getInstance();
        }

        if (issuedMilli != null) {
            issued.setTimeInMillis(issuedMilli);
        } else {
            issued = null;
        }
        dayName = aIn.readString();
        forecastText = aIn.readString();
        Long expiresMilli = readMillis(aIn);
        // Uses the same null-or-update rule as the public setter.
        setExpires(expiresMilli);
        sequence = aIn.readInt();
        icon = aIn.readString();
        date = readCalendar(aIn);
        timestamp = readCalendar(aIn);
    }

    public DistrictForecast() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeString(this.regionName);
        aDest.writeString(this.subtitle);
        // Long.MIN_VALUE marks a missing time, so a real time of exactly Long.MIN_VALUE would come
        // back as null.
        aDest.writeLong((issued != null) ? issued.getTimeInMillis() : Long.MIN_VALUE);
        aDest.writeString(this.dayName);
        aDest.writeString(this.forecastText);
        aDest.writeLong((expires != null) ? expires.getTimeInMillis() : Long.MIN_VALUE);
        aDest.writeInt(sequence);
        aDest.writeString(icon);
        aDest.writeLong((date != null) ? date.getTimeInMillis() : Long.MIN_VALUE);
        aDest.writeLong((timestamp != null) ? timestamp.getTimeInMillis() : Long.MIN_VALUE);
    }

    /**
     * Long.MIN_VALUE in the parcel stands for a missing time.
     */
    private static Calendar readCalendar(Parcel aIn) {
        // Returns a new Calendar in the default time zone, whatever zone the written Calendar had.
        long millis = aIn.readLong();
        if (millis == Long.MIN_VALUE) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * Boxed so that a missing time reaches setExpires as null and clears the field.
     */
    private static Long readMillis(Parcel aIn) {
        long millis = aIn.readLong();
        return (millis == Long.MIN_VALUE) ? null : Long.valueOf(millis);
    }

    /**
     * The period number in the feed (0 = the first period) is kept as the sequence.
     */
    public final void setPeriod(int aPeriod) {
        setSequence(aPeriod);
    }

    public final int getPeriod() {
        return getSequence();
    }

    /**
     * The period name is the name of the forecast's day ("Wednesday"): it is kept as the subtitle
     * and as the day name that dates the forecast.
     */
    public final void setPeriodName(String aPeriodName) {
        setSubtitle(aPeriodName);
        setDayName(aPeriodName);
    }

    public final String getPeriodName() {
        return getSubtitle();
    }

    public final void setPrecis(String aPrecis) {
        setForecastText(aPrecis);
    }

    public final String getPrecis() {
        return getForecastText();
    }

    public final void setLocationName(String aLocationName) {
        setRegionName(aLocationName);
    }

    /**
     * The feeds name the related location, not its type, so the type is not known here.
     */
    public final String getRelatedLocationType() {
        return null;
    }

    public final void setIcon(String aIcon) {
        icon = aIcon;
    }

    public final String getIcon() {
        return icon;
    }

    /**
     * Stores the caller's Calendar itself, like setIssued.
     */
    public final void setDate(Calendar aDate) {
        date = aDate;
    }

    public final Calendar getDate() {
        return date;
    }

    /**
     * Makes a new Calendar on each call, unlike setExpires, so earlier returned Calendars keep
     * their old time.
     */
    public final void setTimestamp(long aTimestamp) {
        timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(aTimestamp);
    }

    public final Calendar getUpdateTime() {
        return timestamp;
    }

    /**
     * Android's Parcel finds the public static field named CREATOR to rebuild these objects.
     */
    public static final Parcelable.Creator CREATOR = new DistrictForecastCreator();
}
