package au.com.garvilor.android.weatherzonelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Weather readings for one observation or period, passed between components as a Parcelable. The
 * parcel carries every field except status, so a copy rebuilt from a parcel has status 0.
 */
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
    private Calendar timestamp;
    private int iconCode;
    private String summary;
    private float feelsLike;
    private float pressure;
    private float rainfall;
    private int status = 0;
    private int alertLevel;
    private int cloudCover;
    private float dewPoint;

    private Calendar fromTime;
    private Calendar toTime;
    private int rainLevel;
    private float maxTemperature;
    private float minTemperature;
    private float windAverage;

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
     * Null clears the timestamp. Otherwise the existing Calendar is updated in place, so a
     * Calendar returned earlier by getTimestamp sees the new time. A new Calendar takes the device
     * default zone, which changes field reads such as hour but not the stored instant.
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
     * Fields must be read in exactly the order writeToParcel writes them. A Parcel has no field
     * names, so adding, removing or reordering one field on only one side shifts every later
     * value.
     */
    public Conditions(Parcel aIn) {
        summary = aIn.readString();

        Long timestampMilli = aIn.readLong();
        setTimestamp(timestampMilli);

        // Set the from time
        Long fromTimeMillis = aIn.readLong();
        if (fromTime == null) {
            // The UTC Calendar makes field reads such as hour and day come out in UTC, matching
            // setFromTime.
            fromTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        }
        if (fromTimeMillis != null) {
            fromTime.setTimeInMillis(fromTimeMillis);
        } else {
            fromTime = null;
        }

        // Set the to time
        Long toTimeMillis = aIn.readLong();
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
    }

    /**
     * Zero: the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the format that Conditions(Parcel) reads back, so keep both lists in
     * step.
     */
    public void writeToParcel(Parcel aDest, int aFlags) {

        aDest.writeString(summary);
        aDest.writeLong((timestamp != null) ? timestamp.getTimeInMillis() : null);
        aDest.writeLong((fromTime != null) ? fromTime.getTimeInMillis() : null);
        aDest.writeLong((toTime != null) ? toTime.getTimeInMillis() : null);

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
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new ConditionsCreator();

    /**
     * Parses a zone-less "yyyy-MM-dd'T'HH:mm:ss" string as UTC into a UTC Calendar. Null input
     * keeps the current value. An unparseable string sets toTime to null and rethrows.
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
            // A formatter is built per call because SimpleDateFormat instances are not thread-safe
            // and none is shared.
            formatter.setTimeZone(reportDepositTimeZone);
            try {
                // parse reads from the start of the string and ignores trailing text, so an offset
                // suffix such as "+10:00" is dropped and the time is still taken as UTC. Fields
                // are lenient, so 14:75:00 rolls over to 15:15:00.
                toTime.setTime(formatter.parse(aToTime));
            } catch (ParseException e) {
                toTime = null;
                throw e;
            }
        }
    }

    /**
     * Same rules as setToTime. Null keeps the old value, and a bad string clears fromTime and
     * rethrows.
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
}
