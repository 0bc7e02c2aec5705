/*
 * Holds one set of weather readings (temperatures, wind, rain, pressure, trends and several times)
 * and carries them between Android components as a Parcelable. Values come in through setters,
 * some of which parse "yyyy-MM-dd'T'HH:mm:ss" text as UTC. They go out through getters, several of
 * which are second names for the same field; getTempC and getTemperature both read temperature.
 * writeToParcel and the Parcel constructor must list the same fields in the same order, with
 * Long.MIN_VALUE standing for any missing time. A few getters derive values, such as knots from
 * km/h and degrees from a compass point.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Conditions implements Parcelable {

    public static int TYPE_NONE = 0;
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    private float temperature;
    private int humidity;
    private String windDirection;
    private int windSpeed;
    private float windGust;
    private float visibility;
    /**
     * Update time of the record. setTimestamp creates it with Calendar.getInstance(), so it uses
     * the device's default zone, unlike the UTC calendars used for the other times.
     */
    private Calendar timestamp;
    private int iconCode;
    private String summary;
    private float feelsLike;
    private float pressure;
    private float rainfall;
    /**
     * Starts at 0. It is not written to the parcel, so a copy rebuilt from a Parcel always has 0
     * here, whatever the source held.
     */
    private int status = 0;
    private int alertLevel;
    private int cloudCover;
    private float dewPoint;

    /**
     * Both ends of the period are UTC calendars. They are set by parsing text or by reading millis
     * from a parcel, and are null when absent.
     */
    private Calendar fromTime;
    private Calendar toTime;
    private int rainLevel;
    private float maxTemperature;
    private float minTemperature;
    private float windAverage;
    private float rainfallLastHour;
    private float temperatureTrend;
    private float dewPointTrend;
    private float pressureTrend;
    /**
     * Only its setter touches it. It is not written to the parcel, so a copy rebuilt from a Parcel
     * has null here.
     */
    private Float adjustedPrecipitation;
    private Calendar localTime;
    private Calendar utcTime;
    private String locationCode;
    /**
     * Written by setIndex and read back through getRelatedLocationPriority, so a lower index means
     * a higher-priority location.
     */
    private int index;

    /**
     * The 16 compass points in clockwise order from north, 22.5 degrees apart.
     */
    private static final String[] COMPASS_POINTS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    public Conditions() {
    }

    public final float getFeelsLike() {
        return feelsLike;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int aStatus) {
        status = aStatus;
    }

    public final float getDewPoint() {
        return dewPoint;
    }

    public final Calendar getTimestamp() {
        return timestamp;
    }


    public final Calendar getToTime() {
        return toTime;
    }

    public final Calendar getFromTime() {
        return fromTime;
    }

    public final float getWindGust() {
        return windGust;
    }

    public final float getPressure() {
        return pressure;
    }

    public final float getRainfall() {
        return rainfall;
    }

    public final String getSummary() {
        return summary;
    }

    public final int getHumidity() {
        return humidity;
    }

    public final float getTemperature() {
        return temperature;
    }

    public final float getMaxTemperature() {
        return maxTemperature;
    }

    public final float getVisibility() {
        return visibility;
    }

    public final float getMinTemperature() {
        return minTemperature;
    }

    public final float getWindAverage() {
        return windAverage;
    }

    public final String getWindDirection() {
        return windDirection;
    }

    public final int getWindSpeed() {
        return windSpeed;
    }

    public final int getIconCode() {
        return iconCode;
    }

    public final int getAlertLevel() {
        return alertLevel;
    }

    public final int getCloudCover() {
        return cloudCover;
    }

    public final int getRainLevel() {
        return rainLevel;
    }


    public final void setFeelsLike(float aFeelsLike) {
        feelsLike = aFeelsLike;
    }


    public final void setDewPoint(float aDewPoint) {
        dewPoint = aDewPoint;
    }


    /**
     * Reuses the existing Calendar when there is one, changing it in place, so any Calendar
     * already returned by getTimestamp changes with it. A null argument drops the calendar
     * entirely.
     */
    public final void setTimestamp(Long aTimestamp) {
        if (timestamp == null) {
            timestamp = Calendar.getInstance();
        }

        if (aTimestamp != null) {
            timestamp.setTimeInMillis(aTimestamp);
        } else {
            timestamp = null;
        }
    }

    public final void setWindGust(float aWindGust) {
        windGust = aWindGust;
    }

    public final void setPressure(float aPressure) {
        pressure = aPressure;
    }

    public final void setRainfall(float aRainfall) {
        rainfall = aRainfall;
    }

    public final void setSummary(String aSummary) {
        summary = aSummary;
    }

    public final void setHumidity(int aHumidity) {
        humidity = aHumidity;
    }

    public final void setTemperature(float aTemperature) {
        temperature = aTemperature;
    }

    public final void setMaxTemperature(float aMaxTemperature) {
        maxTemperature = aMaxTemperature;
    }

    public final void setVisibility(float aVisibility) {
        visibility = aVisibility;
    }

    public final void setMinTemperature(float aMinTemperature) {
        minTemperature = aMinTemperature;
    }

    public final void setWindDirection(String aWindDirection) {
        windDirection = aWindDirection;
    }

    public final void setIconCode(int aIconCode) {
        iconCode = aIconCode;
    }

    public final void setAlertLevel(int aAlertLevel) {
        alertLevel = aAlertLevel;
    }

    /**
     * Must read values in exactly the order writeToParcel writes them. Reading one out of place
     * would shift every later value into the wrong field, with no error raised. status and
     * adjustedPrecipitation are not carried.
     */
    public Conditions(Parcel aIn) {
        summary = aIn.readString();

        Long timestampMilli = aIn.readLong();
        // Long.MIN_VALUE is the sentinel writeToParcel uses for a null time. Turning it into null
        // makes setTimestamp clear the field instead of setting a time far in the past.
        if (timestampMilli == Long.MIN_VALUE) {
            timestampMilli = null;
        }
        setTimestamp(timestampMilli);

        // Set the from time
        Long fromTimeMillis = aIn.readLong();
        if (fromTimeMillis == Long.MIN_VALUE) {
            fromTimeMillis = null;
        }
        // In a freshly built object fromTime is always null here. A UTC calendar is therefore made
        // first, then thrown away again if the parcel held the sentinel.
        if (fromTime == null) {
            fromTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        }
        if (fromTimeMillis != null) {
            fromTime.setTimeInMillis(fromTimeMillis);
        } else {
            fromTime = null;
        }

        // Set the to time
        Long toTimeMillis = aIn.readLong();
        if (toTimeMillis == Long.MIN_VALUE) {
            toTimeMillis = null;
        }
        if (toTime == null) {
            toTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        }
        if (toTimeMillis != null) {
            toTime.setTimeInMillis(toTimeMillis);
        } else {
            toTime = null;
        }

        temperature = aIn.readFloat();
        feelsLike = aIn.readFloat();
        humidity = aIn.readInt();
        windSpeed = aIn.readInt();
        windDirection = aIn.readString();
        iconCode = aIn.readInt();
        cloudCover = aIn.readInt();
        dewPoint = aIn.readFloat();
        rainfall = aIn.readFloat();
        pressure = aIn.readFloat();
        windGust = aIn.readFloat();
        minTemperature = aIn.readFloat();
        maxTemperature = aIn.readFloat();
        windAverage = aIn.readFloat();
        visibility = aIn.readFloat();
        alertLevel = aIn.readInt();
        rainLevel = aIn.readInt();
        rainfallLastHour = aIn.readFloat();
        temperatureTrend = aIn.readFloat();
        dewPointTrend = aIn.readFloat();
        pressureTrend = aIn.readFloat();
        index = aIn.readInt();
        locationCode = aIn.readString();
        // These two use the helper, which returns UTC calendars. The earlier three times are
        // handled inline with the same sentinel rule.
        localTime = readUtcCalendar(aIn);
        utcTime = readUtcCalendar(aIn);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel aDest, int aFlags) {

        aDest.writeString(summary);
        // Any null time is written as Long.MIN_VALUE. A real time of exactly that many
        // milliseconds would therefore read back as null.
        aDest.writeLong((timestamp != null) ? timestamp.getTimeInMillis() : Long.MIN_VALUE);
        aDest.writeLong((fromTime != null) ? fromTime.getTimeInMillis() : Long.MIN_VALUE);
        aDest.writeLong((toTime != null) ? toTime.getTimeInMillis() : Long.MIN_VALUE);

        aDest.writeFloat(temperature);
        aDest.writeFloat(feelsLike);
        aDest.writeInt(humidity);
        aDest.writeInt(windSpeed);
        aDest.writeString(windDirection);
        aDest.writeInt(iconCode);
        aDest.writeInt(cloudCover);
        aDest.writeFloat(dewPoint);
        aDest.writeFloat(rainfall);
        aDest.writeFloat(pressure);
        aDest.writeFloat(windGust);
        aDest.writeFloat(minTemperature);
        aDest.writeFloat(maxTemperature);
        aDest.writeFloat(windAverage);
        aDest.writeFloat(visibility);
        aDest.writeInt(alertLevel);
        aDest.writeInt(rainLevel);
        aDest.writeFloat(rainfallLastHour);
        aDest.writeFloat(temperatureTrend);
        aDest.writeFloat(dewPointTrend);
        aDest.writeFloat(pressureTrend);
        aDest.writeInt(index);
        aDest.writeString(locationCode);
        // These last two longs must stay last, because the constructor reads them after
        // locationCode.
        aDest.writeLong((localTime != null) ? localTime.getTimeInMillis() : Long.MIN_VALUE);
        aDest.writeLong((utcTime != null) ? utcTime.getTimeInMillis() : Long.MIN_VALUE);
    }

    /**
     * Android finds this static field by name when it rebuilds a Conditions from a Parcel.
     * Renaming or removing it breaks unparcelling.
     */
    public static final Parcelable.Creator CREATOR = new ConditionsCreator();

    /**
     * A null argument does nothing and keeps any earlier toTime. Good text is parsed into the
     * existing calendar in place. A parse failure sets toTime to null before rethrowing, so the
     * old value is lost.
     */
    public final void setToTime(String aToTime) throws ParseException {
        if (aToTime != null) {
            if (toTime == null) {
                toTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            }
            // Create the SimpleDateFormat formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Parse the time as UTC
            TimeZone reportDepositTimeZone = TimeZone.getTimeZone("UTC");
            formatter.setTimeZone(reportDepositTimeZone);
            try {
                toTime.setTime(formatter.parse(aToTime));
            } catch (ParseException e) {
                toTime = null;
                throw e;
            }
        }
    }

    /**
     * Follows the same rules as setToTime: null is ignored, the existing calendar is changed in
     * place, and bad text clears fromTime and then throws.
     */
    public final void setFromTime(String aFromTime) throws ParseException {
        if (aFromTime != null) {
            if (fromTime == null) {
                fromTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            }
            // Create the SimpleDateFormat formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Parse the time as UTC
            TimeZone reportDepositTimeZone = TimeZone.getTimeZone("UTC");
            formatter.setTimeZone(reportDepositTimeZone);
            try {
                fromTime.setTime(formatter.parse(aFromTime));
            } catch (ParseException e) {
                fromTime = null;
                throw e;
            }
        }
    }

    /**
     * Long.MIN_VALUE in the parcel stands for a missing time.
     */
    private static Calendar readUtcCalendar(Parcel aIn) {
        long millis = aIn.readLong();
        if (millis == Long.MIN_VALUE) {
            return null;
        }
        // The formatter already read the text as UTC. A UTC calendar keeps those fields the same
        // when read back with get().
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * Parses "yyyy-MM-dd'T'HH:mm:ss" as UTC; any offset suffix is ignored, so a local time keeps
     * its wall-clock fields. Null or bad input throws ParseException.
     */
    private static Calendar parseTime(String aTime) throws ParseException {
        if (aTime == null) {
            throw new ParseException("No time given", 0);
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(formatter.parse(aTime));
        return calendar;
    }

    /**
     * Observation time as local wall-clock time (fields read in UTC).
     */
    public final void setLocalTime(String aLocalTime) throws ParseException {
        // Unlike setToTime, a null argument throws here. Because the assignment only happens after
        // a successful parse, a failure leaves the earlier localTime in place.
        localTime = parseTime(aLocalTime);
    }

    public final Calendar getLocalTime() {
        return localTime;
    }

    public final void setUtcTime(String aUtcTime) throws ParseException {
        utcTime = parseTime(aUtcTime);
    }

    public final Calendar getUtcTime() {
        return utcTime;
    }

    public final Calendar getObsTimeLocal() {
        return localTime;
    }

    public final Calendar getObsTimeUtc() {
        return utcTime;
    }

    /**
     * @return the local observation time, or the UTC one when no local time was given
     */
    public final Calendar getObsTime() {
        // Prefers the local calendar. Both are UTC-zoned, so callers get wall-clock fields either
        // way, but utcTime's fields are UTC hours.
        return (localTime != null) ? localTime : utcTime;
    }

    public final Calendar getUpdateTime() {
        return timestamp;
    }

    public final void setLocationCode(String aLocationCode) {
        locationCode = aLocationCode;
    }

    /**
     * Same field as setLocationCode. The feeds give a location id, which is kept as the code.
     */
    public final void setLocationId(String aLocationId) {
        setLocationCode(aLocationId);
    }

    /**
     * The feeds name the related location by code only, so its type is not known here.
     */
    public final String getRelatedLocationType() {
        return null;
    }

    /**
     * Position of this block in the feed; 0 is the primary station.
     */
    public final void setIndex(int aIndex) {
        index = aIndex;
    }

    public final int getRelatedLocationPriority() {
        return index;
    }

    public final float getTempC() {
        return temperature;
    }

    public final float getDewPointC() {
        return dewPoint;
    }

    public final float getFeelsLikeC() {
        return feelsLike;
    }

    public final float getPressureQnhHpa() {
        return pressure;
    }

    public final void setRelativeHumidity(int aHumidity) {
        setHumidity(aHumidity);
    }

    public final int getRelativeHumidity() {
        return humidity;
    }

    public final void setRainfallSince9am(float aRainfall) {
        setRainfall(aRainfall);
    }

    public final float getRainfallSince9am() {
        return rainfall;
    }

    public final void setRainfallLastHour(float aRainfallLastHour) {
        rainfallLastHour = aRainfallLastHour;
    }

    public final float getRainfallLastHour() {
        return rainfallLastHour;
    }

    /**
     * @return rainfall since 9am, the running total that normalizeConditions adjusts
     */
    public final Float getPrecipitation() {
        // Boxes the primitive rainfall, so the result is never null; 0 means no rain recorded or
        // never set.
        return rainfall;
    }

    public final void setAdjustedPrecipitation(Float aAdjustedPrecipitation) {
        adjustedPrecipitation = aAdjustedPrecipitation;
    }

    public final void setTemperatureTrend(float aTrend) {
        temperatureTrend = aTrend;
    }

    public final float getTrendTempC() {
        return temperatureTrend;
    }

    public final void setDewPointTrend(float aTrend) {
        dewPointTrend = aTrend;
    }

    public final float getTrendDewPointC() {
        return dewPointTrend;
    }

    public final void setPressureTrend(float aTrend) {
        pressureTrend = aTrend;
    }

    public final float getTrendPressureQnhHpa() {
        return pressureTrend;
    }

    /**
     * The feeds carry no wind trend, so the column is left empty.
     */
    public final Float getTrendWindSpeedKph() {
        return null;
    }

    public final void setWindSpeed(int aWindSpeed) {
        windSpeed = aWindSpeed;
    }

    public final int getWindSpeedKph() {
        return windSpeed;
    }

    public final int getWindSpeedKts() {
        // windSpeed is in km/h, and dividing by 1.852 gives knots. For example, 20 km/h gives
        // 10.80, which rounds to 11.
        return Math.round(windSpeed / 1.852f);
    }

    public final int getWindGustKph() {
        // Rounds the stored float to whole km/h. For example, 37.6 becomes 38.
        return Math.round(windGust);
    }

    public final int getWindGustKts() {
        // For example, a gust of 37.04 km/h divided by 1.852 is exactly 20 knots.
        return Math.round(windGust / 1.852f);
    }

    public final String getWindDirCompass() {
        return windDirection;
    }

    /**
     * @return degrees clockwise from north for a 16-point compass direction, or null for calm or
     * an unknown direction
     */
    public final Integer getWindDirDegrees() {
        if (windDirection != null) {
            for (int i = 0; i < COMPASS_POINTS.length; i++) {
                // The match ignores case and surrounding spaces, so " sw " finds "SW" at index 10.
                // Text outside the 16 points, such as "CALM", falls through to null.
                if (COMPASS_POINTS[i].equalsIgnoreCase(windDirection.trim())) {
                    // The index times 22.5 is rounded half up. "ENE" (index 3) gives 67.5, which
                    // becomes 68, and "SW" (index 10) gives 225.
                    return Math.round(i * 22.5f);
                }
            }
        }
        return null;
    }
}
