package au.com.garvilor.android.weatherzonelib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Forecast text for one region and day. sequence is not written to the parcel, so a copy rebuilt
 * from a parcel has sequence 0.
 */
public class DistrictForecast implements Parcelable {
    private String regionName;
    private String subtitle;
    private Calendar issued;
    private String forecastText;
    private Calendar expires;
    private String dayName;
    private int sequence;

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
     * Null clears expires. Otherwise the existing Calendar is updated in place, so references
     * returned earlier by getExpires see the change.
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

    /**
     * This stores the caller's Calendar itself, so later changes the caller makes to it show here
     * too.
     */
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
     * Read order must match writeToParcel exactly: region name, subtitle, issued, day name,
     * forecast text, expires.
     */
    public DistrictForecast(Parcel aIn) {
        regionName = aIn.readString();
        subtitle = aIn.readString();
        Long issuedMilli = aIn.readLong();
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
        Long expiresMilli = aIn.readLong();
        setExpires(expiresMilli);
    }

    public DistrictForecast() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel aDest, int aFlags) {
        aDest.writeString(this.regionName);
        aDest.writeString(this.subtitle);
        aDest.writeLong((issued != null) ? issued.getTimeInMillis() : null);
        aDest.writeString(this.dayName);
        aDest.writeString(this.forecastText);
        aDest.writeLong((expires != null) ? expires.getTimeInMillis() : null);
    }

    public static final Parcelable.Creator CREATOR = new DistrictForecastCreator();
}
