/*
 * Holds one forecast span's weather values and moves them across Android Parcels, with CREATOR set
 * to a PointForecastCreator. Feed-facing aliases such as setPrecis, setTime or setRainRate write
 * into the same fields as the plain setters, so each value has one store whatever name set it. The
 * three times are Calendars: startTime is parsed from a UTC string, while endTime and timestamp
 * are set from epoch milliseconds. writeToParcel and the Parcel constructor share one fixed field
 * order, with Long.MIN_VALUE marking an absent time.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Forecast for one time span. Every field is written to the parcel and read back in the same
 * order.
 */
public class PointForecast implements Parcelable {
    /**
     * Both bounds hold the same number after setTemperature, and getTempC reads only the max.
     */
    private int minTemperature;
    private int maxTemperature;
    private int humidity;
    private int windSpeed;
    private String windDirection;
    private int uvIndex;
    private String iconName;
    private String summary;
    /**
     * getStartTime, getTime and getDate all return this same object, so a caller that changes it
     * changes this forecast.
     */
    private Calendar startTime;
    private Calendar endTime;
    private String description;
    private int cloudCover;
    /**
     * Also written by setRainRate and read by getRainRateMm; it stays a float in the parcel too.
     */
    private float rainfall;
    private int pressure;
    private int dewPoint;
    private int probPrecip;
    private int windDirDegrees;
    private String locationName;
    /**
     * Set only by setTimestamp, including from the parcel, and stays null when none was given.
     */
    private Calendar timestamp;

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String aDescription) {
        description = aDescription;
    }

    public final Calendar getStartTime() {
        return startTime;
    }

    public final Calendar getEndTime() {
        return endTime;
    }

    public final String getSummary() {
        return summary;
    }

    public final String getIconName() {
        return iconName;
    }

    public final int getCloudCover() {
        return cloudCover;
    }

    public final float getRainfall() {
        return rainfall;
    }

    public final int getMinTemperature() {
        return minTemperature;
    }

    public final int getPressure() {
        return pressure;
    }

    public final int getMaxTemperature() {
        return maxTemperature;
    }

    public final int getHumidity() {
        return humidity;
    }

    public final int getWindSpeed() {
        return windSpeed;
    }

    public final String getWindDirection() {
        return windDirection;
    }

    public final int getUvIndex() {
        return uvIndex;
    }

    /**
     * The string is parsed as UTC, but the Calendar it fills uses the device default zone, so
     * field reads give local time: 14:30 UTC reads as 00:30 the next day at UTC+10. Null keeps the
     * old value, and a bad string clears startTime and rethrows.
     */
    public final void setStartTime(String aStartTime) throws ParseException {
        if (aStartTime != null) {
            if (startTime == null) {
                // Created on first use with the device default zone and locale, then reused, so
                // later calls update the same Calendar in place.
                startTime = Calendar.getInstance();
            }

            // Create the SimpleDateFormat formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Parse the time as UTC
            TimeZone reportDepositTimeZone = TimeZone.getTimeZone("UTC");
            formatter.setTimeZone(reportDepositTimeZone);
            try {
                // parse reads from the start of the string and stops after the seconds, so a
                // trailing part such as "Z" or milliseconds is not checked, while a string without
                // seconds throws.
                startTime.setTime(formatter.parse(aStartTime));
            } catch (ParseException e) {
                startTime = null;
                throw e;
            }
        }
    }

    /**
     * Null clears endTime. Otherwise the existing Calendar is updated in place, so references
     * returned earlier by getEndTime see the change.
     */
    public final void setEndTime(Long aEndTime) {
        if (endTime == null) {
            endTime = Calendar.getInstance();
        }

        if (aEndTime != null) {
            endTime.setTimeInMillis(aEndTime);
        } else {
            endTime = null;
        }
    }

    public final void setSummary(String aSummary) {
        summary = aSummary;
    }

    public final void setRainfall(float aRainfall) {
        rainfall = aRainfall;
    }

    public final void setCloudCover(int aCloudCover) {
        cloudCover = aCloudCover;
    }

    public final void setIconName(String aIconName) {
        iconName = aIconName;
    }

    public final void setMaxTemperature(int aMaxTemperature) {
        maxTemperature = aMaxTemperature;
    }

    public final void setMinTemperature(int aMinTemperature) {
        minTemperature = aMinTemperature;
    }

    public final void setWindDirection(String aWindDirection) {
        windDirection = aWindDirection;
    }

    public final void setHumidity(int aHumidity) {
        humidity = aHumidity;
    }

    public final void setWindSpeed(int aWindSpeed) {
        windSpeed = aWindSpeed;
    }

    public final void setUvIndex(int aUvIndex) {
        uvIndex = aUvIndex;
    }

    public final void setPressure(int aPressure) {
        pressure = aPressure;
    }


    /**
     * Read order must match writeToParcel exactly. One mismatch shifts every later value.
     */
    public PointForecast(Parcel aIn) {
        minTemperature = aIn.readInt();
        maxTemperature = aIn.readInt();
        humidity = aIn.readInt();
        windSpeed = aIn.readInt();
        windDirection = aIn.readString();
        uvIndex = aIn.readInt();
        iconName = aIn.readString();
        summary = aIn.readString();
        Long startTimeMilli = aIn.readLong();
        // Fields of a new object start null, so this always builds a fresh default-zone Calendar
        // before its zone is switched below.
        if (startTime == null) {
            startTime = Calendar.getInstance();
        }
        // After a parcel round trip the startTime Calendar is in UTC, while one filled by
        // setStartTime is in the default zone. The instant is the same, but field reads such as
        // HOUR_OF_DAY differ.
        startTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Only Long.MIN_VALUE marks a missing start. Any other value, 0 included, is taken as
        // epoch milliseconds, so 0 gives midnight UTC at the epoch.
        if (startTimeMilli != Long.MIN_VALUE) {
            startTime.setTimeInMillis(startTimeMilli);
        } else {
            startTime = null;
        }
        Long endTimeMilli = aIn.readLong();
        // The end time goes through setEndTime, so unlike startTime it keeps the device default
        // zone after the round trip.
        setEndTime((endTimeMilli == Long.MIN_VALUE) ? null : endTimeMilli);
        description = aIn.readString();
        cloudCover = aIn.readInt();
        rainfall = aIn.readFloat();
        pressure = aIn.readInt();
        dewPoint = aIn.readInt();
        probPrecip = aIn.readInt();
        windDirDegrees = aIn.readInt();
        locationName = aIn.readString();
        // When the sentinel is read, timestamp stays null, as in a new object.
        long timestampMilli = aIn.readLong();
        if (timestampMilli != Long.MIN_VALUE) {
            setTimestamp(timestampMilli);
        }
    }

    public PointForecast() {
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the format read by PointForecast(Parcel), so keep both in step.
     */
    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeInt(minTemperature);
        aDest.writeInt(maxTemperature);
        aDest.writeInt(humidity);
        aDest.writeInt(windSpeed);
        aDest.writeString(windDirection);
        aDest.writeInt(uvIndex);
        aDest.writeString(iconName);
        aDest.writeString(summary);
        // Boxing lets null mark a missing Calendar before it is turned into the Long.MIN_VALUE
        // sentinel that the constructor checks for.
        Long startCal = null;
        if (startTime != null) {
            startCal = startTime.getTimeInMillis();
        }
        aDest.writeLong((startCal != null) ? startCal : Long.MIN_VALUE);
        Long endCal = null;
        if (endTime != null) {
            endCal = endTime.getTimeInMillis();
        }
        aDest.writeLong((endCal != null) ? endCal : Long.MIN_VALUE);
        aDest.writeString(description);
        aDest.writeInt(cloudCover);
        aDest.writeFloat(rainfall);
        aDest.writeInt(pressure);
        aDest.writeInt(dewPoint);
        aDest.writeInt(probPrecip);
        aDest.writeInt(windDirDegrees);
        aDest.writeString(locationName);
        // timestamp follows the same sentinel rule, and the constructor reads these three longs at
        // these same positions.
        aDest.writeLong((timestamp != null) ? timestamp.getTimeInMillis() : Long.MIN_VALUE);
    }

    /**
     * Forecast time, "yyyy-MM-dd'T'HH:mm:ss" as UTC; same rules as setStartTime.
     */
    public final void setTime(String aTime) throws ParseException {
        setStartTime(aTime);
    }

    /**
     * getTime and getDate both hand back startTime rather than a separate date.
     */
    public final Calendar getTime() {
        return startTime;
    }

    public final Calendar getDate() {
        return startTime;
    }

    /**
     * A point forecast has one temperature, so the range collapses to it.
     */
    public final void setTemperature(int aTemperature) {
        // Example: setTemperature(21) makes min and max 21, so getTempC returns 21.
        minTemperature = aTemperature;
        maxTemperature = aTemperature;
    }

    public final int getTempC() {
        // Returns the max, which differs from the min only when setMinTemperature and
        // setMaxTemperature were given different values.
        return maxTemperature;
    }

    public final void setDewPoint(int aDewPoint) {
        dewPoint = aDewPoint;
    }

    public final int getDewPointC() {
        return dewPoint;
    }

    /**
     * Shares the humidity field with setHumidity and getHumidity.
     */
    public final void setRelativeHumidity(int aHumidity) {
        setHumidity(aHumidity);
    }

    public final int getRelativeHumidity() {
        return humidity;
    }

    public final void setPrecipProbability(int aProbPrecip) {
        probPrecip = aProbPrecip;
    }

    public final int getProbPrecip() {
        return probPrecip;
    }

    public final void setRainRate(float aRainRate) {
        setRainfall(aRainRate);
    }

    public final float getRainRateMm() {
        return rainfall;
    }

    public final void setPrecis(String aPrecis) {
        setSummary(aPrecis);
    }

    public final String getPrecis() {
        return summary;
    }

    public final void setIcon(String aIcon) {
        setIconName(aIcon);
    }

    public final String getIcon() {
        return iconName;
    }

    public final void setLocationName(String aLocationName) {
        locationName = aLocationName;
    }

    public final String getRelatedLocationName() {
        return locationName;
    }

    /**
     * Both compass setters and setWindDirection write one field, so the last call wins.
     */
    public final void setWindDirCompass(String aWindDirection) {
        setWindDirection(aWindDirection);
    }

    public final void setWindDirectionCompass(String aWindDirection) {
        setWindDirection(aWindDirection);
    }

    public final String getWindDirCompass() {
        return windDirection;
    }

    /**
     * Degrees are stored apart from the compass text and are not derived from it.
     */
    public final void setWindDirDegrees(int aDegrees) {
        windDirDegrees = aDegrees;
    }

    public final void setWindDirectionDegrees(int aDegrees) {
        setWindDirDegrees(aDegrees);
    }

    public final int getWindDirDegrees() {
        return windDirDegrees;
    }

    public final void setWindSpeedKph(int aWindSpeed) {
        setWindSpeed(aWindSpeed);
    }

    public final void setTimestamp(long aTimestamp) {
        // Each call builds a new default-zone Calendar, unlike setEndTime, which updates its
        // Calendar in place. A Calendar returned earlier by getUpdateTime therefore keeps the old
        // time.
        timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(aTimestamp);
    }

    public final Calendar getUpdateTime() {
        return timestamp;
    }

    public static final Parcelable.Creator CREATOR = new PointForecastCreator();
}
