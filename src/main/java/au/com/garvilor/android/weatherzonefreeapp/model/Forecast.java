/*
 * Holds one day's forecast for a location (temperature range, rain chance and range text, wind,
 * humidity, UV, sun and moon times, frost and pollen text, and morning and afternoon point
 * forecasts) and carries it between Android components as a Parcelable. The string time setters
 * parse feed text into Calendar fields. For these setters, null input leaves the field as it was,
 * and a parse failure sets the field to null before rethrowing. Many members come in pairs under
 * two names that read or write one field, such as setMinTemp and setMinTemperature, or getUvFrom
 * and getValidFrom. writeToParcel and the Parcel constructor must keep one field order, with times
 * sent as nullable Long values.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Forecast implements Parcelable {
    /**
     * Written by setMinTemperature and setMinTemp, and read by getMinTemperature and getTempMin.
     * The same pattern holds for maxTemperature.
     */
    private int minTemperature;
    private int maxTemperature;
    private String summary;
    private String dayOfWeek;
    private Calendar date;
    private String description;
    /**
     * Shared by setRainChance and setPrecipProbability, and read by getRainChance and
     * getProbPrecip.
     */
    private int rainChance;
    private String icon;
    private String iconName;
    private int windSpeed;
    private String windDirection;
    private String shortForecast;
    private int humidity;
    /**
     * Sunrise and sunset are read as UTC, moonrise and moonset in the device's default zone. None
     * of the four sun times or the validFrom/validTo pair is written to the parcel.
     */
    private Calendar sunrise;
    private Calendar sunset;
    private Calendar moonrise;
    private Calendar moonset;

    private int uvIndex;
    private Calendar updated;
    private PointForecast morningForecast;
    private PointForecast afternoonForecast;
    /**
     * The same pair holds the UV alert window, so getUvFrom and getValidFrom return the same
     * Calendar.
     */
    private Calendar validFrom;
    private Calendar validTo;
    private String precis;
    private int day;
    private int moonPhase;
    private String frostRiskText;
    private String rainRangeText;
    private String pollen;
    private String uvText;
    /**
     * Read back through getRelatedLocationName.
     */
    private String locationName;

    public final Calendar getValidFrom() {
        return validFrom;
    }

    public final Calendar getValidTo() {
        return validTo;
    }

    public final int getUvIndex() {
        return uvIndex;
    }

    public final void setUvIndex(int aUvIndex) {
        uvIndex = aUvIndex;
    }

    /**
     * Parses "yyyy-MM-dd'T'HH:mm:ss" as UTC, so text ending "T06:30:00" gives 06:30 UTC. Null
     * input leaves the field unchanged.
     */
    public final void setValidFrom(String aValidFrom) throws ParseException {
        if (aValidFrom != null) {
            // The UTC Calendar is made only once and reused afterwards, so later calls change a
            // Calendar a caller may already hold.
            if (validFrom == null) {
                validFrom = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            }
            // Create the SimpleDateFormat formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Parse the time as UTC
            TimeZone reportDepositTimeZone = TimeZone.getTimeZone("UTC");
            formatter.setTimeZone(reportDepositTimeZone);
            try {
                // SimpleDateFormat.parse(String) reads from the start and need not use the whole
                // text, so anything after the seconds, such as an offset, is ignored and the time
                // stays UTC. The default lenient parsing rolls values like hour 25 into the next
                // day.
                validFrom.setTime(formatter.parse(aValidFrom));
            } catch (ParseException e) {
                // setTime is never reached on failure, so the Calendar still holds its old time.
                // Nulling it makes a failed parse read as "no time" rather than a stale one.
                validFrom = null;
                throw e;
            }
        }
    }

    /**
     * Same rules as setValidFrom, applied to the end of the window.
     */
    public final void setValidTo(String aValidTo) throws ParseException {
        if (aValidTo != null) {
            if (validTo == null) {
                validTo = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            }
            // Create the SimpleDateFormat formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Parse the time as UTC
            TimeZone reportDepositTimeZone = TimeZone.getTimeZone("UTC");
            formatter.setTimeZone(reportDepositTimeZone);
            try {
                validTo.setTime(formatter.parse(aValidTo));
            } catch (ParseException e) {
                validTo = null;
                throw e;
            }
        }
    }

    public final Calendar getDate() {
        return date;
    }

    public final String getPrecis() {
        return precis;
    }

    public final void setPrecis(String aPrecis) {
        precis = aPrecis;
    }

    public final Calendar getUpdated() {
        return updated;
    }

    public final Calendar getSunrise() {
        return sunrise;
    }

    public final Calendar getSunset() {
        return sunset;
    }

    public final PointForecast getAfternoonForecast() {
        return afternoonForecast;
    }

    public final void setAfternoonForecast(PointForecast aAfternoonForecast) {
        afternoonForecast = aAfternoonForecast;
    }

    public final PointForecast getMorningForecast() {
        return morningForecast;
    }

    public final void setMorningForecast(PointForecast aMorningForecast) {
        morningForecast = aMorningForecast;
    }

    public final int getWindSpeed() {
        return windSpeed;
    }

    public final String getSummary() {
        return summary;
    }

    public final String getWindDirection() {
        return windDirection;
    }

    public final String getIconName() {
        return iconName;
    }

    public final String getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * Null or empty input gives "". Underscores become spaces before the image extensions are
     * removed, so "mostly_sunny.png" reaches GarvilorUtils.capitalizeWords as "mostly sunny".
     */
    public static String cleanName(String aName) {
        String name = "";
        if (!TextUtils.isEmpty(aName)) {
            name = aName;
            // Replace all underscores
            name = name.replaceAll("_", " ");
            // Strip the image extensions
            name = name.replaceAll(".png", "");
            name = name.replaceAll(".gif", "");
            name = GarvilorUtils.capitalizeWords(name);
        }
        return name;
    }

    public final int getRainChance() {
        return rainChance;
    }

    public final String getIcon() {
        return icon;
    }

    public final int getMaxTemperature() {
        return maxTemperature;
    }

    public final int getMinTemperature() {
        return minTemperature;
    }

    public final String getShortForecast() {
        return shortForecast;
    }

    public final Calendar getMoonrise() {
        return moonrise;
    }

    public final int getHumidity() {
        return humidity;
    }

    public final Calendar getMoonset() {
        return moonset;
    }

    /**
     * The date is parsed at UTC midnight, but the Calendar is made in the default zone, so its
     * field values are the local view of that instant. Text after the day is not read. Null leaves
     * the field unchanged, and a failure clears it and rethrows.
     */
    public final void setDate(String aDate) throws ParseException {
        if (aDate != null) {
            if (date == null) {
                date = Calendar.getInstance();
            }

            // Create the SimpleDateFormat formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Parse the date as UTC
            TimeZone reportDepositTimeZone = TimeZone.getTimeZone("UTC");
            formatter.setTimeZone(reportDepositTimeZone);
            try {
                date.setTime(formatter.parse(aDate));
            } catch (ParseException e) {
                date = null;
                throw e;
            }
        }
    }

    /**
     * Same parsing and failure rules as setValidFrom: a full date and time taken as UTC.
     */
    public final void setSunrise(String aSunrise) throws ParseException {
        if (aSunrise != null) {
            if (sunrise == null) {
                sunrise = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            }
            // Create the SimpleDateFormat formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Parse the time as UTC
            TimeZone reportDepositTimeZone = TimeZone.getTimeZone("UTC");
            formatter.setTimeZone(reportDepositTimeZone);
            try {
                sunrise.setTime(formatter.parse(aSunrise));
            } catch (ParseException e) {
                sunrise = null;
                throw e;
            }
        }
    }

    /**
     * Same rules as setSunrise.
     */
    public final void setSunset(String aSunset) throws ParseException {
        if (aSunset != null) {
            if (sunset == null) {
                sunset = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            }
            // Create the SimpleDateFormat formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Parse the time as UTC
            TimeZone reportDepositTimeZone = TimeZone.getTimeZone("UTC");
            formatter.setTimeZone(reportDepositTimeZone);
            try {
                sunset.setTime(formatter.parse(aSunset));
            } catch (ParseException e) {
                sunset = null;
                throw e;
            }
        }
    }

    /**
     * Unlike the string setters, null here clears the field. A non-null value updates the existing
     * Calendar in place, or a new one in the default zone.
     */
    public final void setUpdated(Long aUpdated) {
        if (updated == null) {
            updated = Calendar.getInstance();
        }

        if (aUpdated != null) {
            updated.setTimeInMillis(aUpdated);
        } else {
            updated = null;
        }
    }

    public final void setWindSpeed(int aWindSpeed) {
        windSpeed = aWindSpeed;
    }

    public final void setIconName(String aIconName) {
        iconName = aIconName;
    }

    public final void setDayOfWeek(String aDayOfWeek) {
        dayOfWeek = aDayOfWeek;
    }

    public final void setSummary(String aSummary) {
        summary = aSummary;
    }

    public final void setIcon(String aIcon) {
        icon = aIcon;
    }

    public final void setShortForecast(String aShortForecast) {
        shortForecast = aShortForecast;
    }

    public final void setMinTemperature(int aMinTemperature) {
        minTemperature = aMinTemperature;
    }

    public final void setHumidity(int aHumidity) {
        humidity = aHumidity;
    }

    public final void setRainChance(int aRainChance) {
        rainChance = aRainChance;
    }

    public final void setMaxTemperature(int aMaxTemperature) {
        maxTemperature = aMaxTemperature;
    }

    public final void setWindDirection(String aWindDirection) {
        this.windDirection = aWindDirection;
    }

    /**
     * No time zone is set on the formatter, so "T06:30:00" means 06:30 in the device's default
     * zone, unlike setSunrise where it means 06:30 UTC. Null leaves the field unchanged, and a
     * failure clears it and rethrows.
     */
    public final void setMoonrise(String aMoonrise) throws ParseException {
        if (aMoonrise != null) {
            if (moonrise == null) {
                moonrise = Calendar.getInstance();
            }

            // Create the SimpleDateFormat formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                moonrise.setTime(formatter.parse(aMoonrise));
            } catch (ParseException e) {
                moonrise = null;
                throw e;
            }
        }
    }

    /**
     * Same default-zone parsing and failure rules as setMoonrise.
     */
    public final void setMoonset(String aMoonset) throws ParseException {
        if (aMoonset != null) {
            if (moonset == null) {
                moonset = Calendar.getInstance();
            }

            // Create the SimpleDateFormat formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                moonset.setTime(formatter.parse(aMoonset));
            } catch (ParseException e) {
                moonset = null;
                throw e;
            }
        }
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String aDescription) {
        description = aDescription;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. sunrise, sunset, validFrom and
     * validTo are not in the parcel, so they stay null on a rebuilt object.
     */
    public Forecast(Parcel aIn) {

        minTemperature = aIn.readInt();
        maxTemperature = aIn.readInt();
        summary = aIn.readString();
        dayOfWeek = aIn.readString();
        // readValue returns the boxed Long that writeValue stored, or null when null was written.
        Long dateMilli = (Long) aIn.readValue(Long.class.getClassLoader());
        // On a freshly built object date is still null, so a Calendar is made here and dropped
        // again if no time was sent. moonrise and moonset below follow the same steps.
        if (date == null) {
            date = Calendar.getInstance();
        }
        if (dateMilli != null) {
            date.setTimeInMillis(dateMilli);
        } else {
            date = null;
        }
        Long updatedMilli = (Long) aIn.readValue(Long.class.getClassLoader());
        // setUpdated applies the same null-or-set rule.
        setUpdated(updatedMilli);
        description = aIn.readString();

        rainChance = aIn.readInt();
        icon = aIn.readString();
        iconName = aIn.readString();
        windSpeed = aIn.readInt();
        windDirection = aIn.readString();
        shortForecast = aIn.readString();
        humidity = aIn.readInt();
        Long moonriseMilli = (Long) aIn.readValue(Long.class.getClassLoader());
        if (moonrise == null) {
            moonrise = Calendar.getInstance();
        }
        if (moonriseMilli != null) {
            moonrise.setTimeInMillis(moonriseMilli);
        } else {
            moonrise = null;
        }
        Long moonsetMilli = (Long) aIn.readValue(Long.class.getClassLoader());
        if (moonset == null) {
            moonset = Calendar.getInstance();
        }
        if (moonsetMilli != null) {
            moonset.setTimeInMillis(moonsetMilli);
        } else {
            moonset = null;
        }
        // readParcelable gives null back when writeParcelable was given null.
        morningForecast = aIn.readParcelable(PointForecast.class.getClassLoader());
        afternoonForecast = aIn.readParcelable(PointForecast.class.getClassLoader());
        precis = aIn.readString();
        uvIndex = aIn.readInt();
        day = aIn.readInt();
        moonPhase = aIn.readInt();
        frostRiskText = aIn.readString();
        rainRangeText = aIn.readString();
        pollen = aIn.readString();
        uvText = aIn.readString();
        locationName = aIn.readString();
    }

    public Forecast() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Times go through writeValue as a boxed Long, or null, so a missing time round-trips without
     * a marker value. The order here must match the Parcel constructor.
     */
    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeInt(minTemperature);
        aDest.writeInt(maxTemperature);
        aDest.writeString(summary);
        aDest.writeString(dayOfWeek);
        aDest.writeValue((date != null) ? date.getTimeInMillis() : null);
        aDest.writeValue((updated != null) ? updated.getTimeInMillis() : null);
        aDest.writeString(description);
        aDest.writeInt(rainChance);
        aDest.writeString(this.icon);
        aDest.writeString(this.iconName);
        aDest.writeInt(this.windSpeed);
        aDest.writeString(this.windDirection);
        aDest.writeString(this.shortForecast);
        aDest.writeInt(this.humidity);
        aDest.writeValue((moonrise != null) ? moonrise.getTimeInMillis() : null);
        aDest.writeValue((moonset != null) ? moonset.getTimeInMillis() : null);
        // The caller's flags are passed on to the nested point forecasts.
        aDest.writeParcelable(this.morningForecast, aFlags);
        aDest.writeParcelable(this.afternoonForecast, aFlags);
        aDest.writeString(precis);
        aDest.writeInt(uvIndex);
        aDest.writeInt(day);
        aDest.writeInt(moonPhase);
        aDest.writeString(frostRiskText);
        aDest.writeString(rainRangeText);
        aDest.writeString(pollen);
        aDest.writeString(uvText);
        aDest.writeString(locationName);
    }

    public final void setDay(int aDay) {
        day = aDay;
    }

    public final int getDay() {
        return day;
    }

    /**
     * Shares dayOfWeek with setDayOfWeek, and getDayName and getDayOfWeek both read it.
     */
    public final void setDayName(String aDayName) {
        setDayOfWeek(aDayName);
    }

    public final String getDayName() {
        return dayOfWeek;
    }

    /**
     * Writes the same field as setMinTemperature.
     */
    public final void setMinTemp(int aMinTemp) {
        setMinTemperature(aMinTemp);
    }

    public final int getTempMin() {
        return minTemperature;
    }

    /**
     * Writes the same field as setMaxTemperature.
     */
    public final void setMaxTemp(int aMaxTemp) {
        setMaxTemperature(aMaxTemp);
    }

    public final int getTempMax() {
        return maxTemperature;
    }

    /**
     * Writes the same field as setRainChance.
     */
    public final void setPrecipProbability(int aProbability) {
        setRainChance(aProbability);
    }

    public final int getProbPrecip() {
        return rainChance;
    }

    public final void setRainRangeText(String aRainRangeText) {
        rainRangeText = aRainRangeText;
    }

    public final String getRainRangeText() {
        return rainRangeText;
    }

    public final void setFrostRiskText(String aFrostRiskText) {
        frostRiskText = aFrostRiskText;
    }

    public final String getFrostRiskText() {
        return frostRiskText;
    }

    public final void setPollen(String aPollen) {
        pollen = aPollen;
    }

    public final String getPollenString() {
        return pollen;
    }

    public final void setUvText(String aUvText) {
        uvText = aUvText;
    }

    public final String getUvDescription() {
        return uvText;
    }

    /**
     * The UV alert window is kept as the valid-from/valid-to pair; same parsing rules.
     */
    public final void setUvAlertFrom(String aFrom) throws ParseException {
        setValidFrom(aFrom);
    }

    /**
     * Same parsing and failure rules as setValidTo.
     */
    public final void setUvAlertTo(String aTo) throws ParseException {
        setValidTo(aTo);
    }

    /**
     * Returns the same Calendar as getValidFrom. getUvTo likewise matches getValidTo.
     */
    public final Calendar getUvFrom() {
        return validFrom;
    }

    public final Calendar getUvTo() {
        return validTo;
    }

    public final void setMoonPhase(int aMoonPhase) {
        moonPhase = aMoonPhase;
    }

    public final int getMoonPhaseNum() {
        return moonPhase;
    }

    /**
     * Returns the same Calendar as getSunrise. The three getters below match getSunset,
     * getMoonrise and getMoonset.
     */
    public final Calendar getSunriseTime() {
        return sunrise;
    }

    public final Calendar getSunsetTime() {
        return sunset;
    }

    public final Calendar getMoonriseTime() {
        return moonrise;
    }

    public final Calendar getMoonsetTime() {
        return moonset;
    }

    public final void setMorningPointForecast(PointForecast aForecast) {
        setMorningForecast(aForecast);
    }

    public final void setAfternoonPointForecast(PointForecast aForecast) {
        setAfternoonForecast(aForecast);
    }

    /**
     * @return the 9am point forecast, which carries the morning wind
     */
    public final PointForecast getWind9am() {
        return morningForecast;
    }

    /**
     * @return the 3pm point forecast, which carries the afternoon wind
     */
    public final PointForecast getWind3pm() {
        return afternoonForecast;
    }

    /**
     * Kept in its own field here, while DistrictForecast.setLocationName writes into its region
     * name.
     */
    public final void setLocationName(String aLocationName) {
        locationName = aLocationName;
    }

    public final String getRelatedLocationName() {
        return locationName;
    }

    /**
     * The long is boxed, so it is never null here and always sets updated, reusing any existing
     * Calendar.
     */
    public final void setTimestamp(long aTimestamp) {
        setUpdated(aTimestamp);
    }

    public final Calendar getUpdateTime() {
        return updated;
    }

    /**
     * Android's Parcel rebuilds these objects through the public static field named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new ForecastCreator();
}
