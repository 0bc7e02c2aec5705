package au.com.garvilor.android.weatherzonefreeapp.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Alert {
    private String title;
    /**
     * -1 means unknown until setLevel sees "High" or "Low".
     */
    private int level = -1;
    private float value;
    private Calendar issued;
    private Calendar expires;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public Calendar getIssued() {
        return issued;
    }

    /**
     * Uses the device's default zone, unlike expires, which is UTC. Null clears the issued time.
     */
    public void setIssued(Long timestampMillis) {
        if (issued == null) {
            issued = Calendar.getInstance();
        }
        if (timestampMillis != null) {
            issued.setTimeInMillis(timestampMillis);
        } else {
            issued = null;
        }

    }

    public Calendar getExpires() {
        return expires;
    }

    /**
     * Parses "yyyy-MM-dd'T'HH:mm" as UTC. Null keeps the previous value. Bad input clears it to
     * null and rethrows.
     */
    public void setExpires(String expiresRaw) throws ParseException {
        if (expiresRaw != null) {
            if (expires == null) {
                expires = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            }
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            ft.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                expires.setTime(ft.parse(expiresRaw));
            } catch (ParseException e) {
                expires = null;
                throw e;
            }
        }
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match: "High" gives 1 and "Low" gives 2. Anything else, null included,
     * resets to -1.
     */
    public void setLevel(String rawLevel) {
        if ("High".equals(rawLevel)) {
            level = 1;
        } else if ("Low".equals(rawLevel)) {
            level = 2;
        } else {
            level = -1;
        }
    }

    /**
     * As a tide: the fetch time is kept as the issued time.
     */
    public void setFetchTime(Long timestampMillis) {
        setIssued(timestampMillis);
    }

    public Calendar getUpdateTime() {
        return issued;
    }

    /**
     * As a tide: the related location code is kept as the title.
     */
    public void setLocationCode(String locationCode) {
        setTitle(locationCode);
    }

    public String getRelatedLocationName() {
        return title;
    }

    /**
     * As a tide: the tide time ("yyyy-MM-dd'T'HH:mm", UTC) is kept as the expiry time.
     */
    public void setTime(String rawTime) throws ParseException {
        setExpires(rawTime);
    }

    public Calendar getTime() {
        return expires;
    }

    /**
     * As a tide: "High" or "Low", kept as the level (1 high, 2 low, -1 unknown).
     */
    public void setType(String rawType) {
        setLevel(rawType);
    }

    public int getType() {
        return level;
    }

    /**
     * As a tide: the height in metres, kept as the value.
     */
    public void setHeight(float height) {
        setValue(height);
    }

    public float getHeight() {
        return value;
    }
}
