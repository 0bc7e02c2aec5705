package au.com.garvilor.android.weatherzonefreeapp.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * One day of observation history: temperature extremes in degrees C with their anomalies and
 * rainfall to 9am in mm. Values the feed leaves out stay null.
 */
public class DailyObs {
    private Calendar date;
    private Float minTemp;
    private Float maxTemp;
    private Float minTempAnomaly;
    private Float maxTempAnomaly;
    private Float rainfall;
    private Calendar timestamp;
    private String locationId;

    public Calendar getDate() {
        return date;
    }

    /**
     * Parses "yyyy-MM-dd" (any time part is ignored) as UTC. Null or bad input throws and leaves
     * the date as it was.
     */
    public void setDate(String dateRaw) throws ParseException {
        if (dateRaw == null) {
            throw new ParseException("No date given", 0);
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar parsed = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        parsed.setTime(formatter.parse(dateRaw));
        date = parsed;
    }

    public Float getMinTempC() {
        return minTemp;
    }

    public void setMinTemp(float minTemp) {
        this.minTemp = minTemp;
    }

    public Float getMaxTempC() {
        return maxTemp;
    }

    public void setMaxTemp(float maxTemp) {
        this.maxTemp = maxTemp;
    }

    public Float getMinAnomalyC() {
        return minTempAnomaly;
    }

    public void setMinTempAnomaly(float minTempAnomaly) {
        this.minTempAnomaly = minTempAnomaly;
    }

    public Float getMaxAnomalyC() {
        return maxTempAnomaly;
    }

    public void setMaxTempAnomaly(float maxTempAnomaly) {
        this.maxTempAnomaly = maxTempAnomaly;
    }

    public Float getRain9amMm() {
        return rainfall;
    }

    public void setRainfall(float rainfall) {
        this.rainfall = rainfall;
    }

    public void setTimestamp(long millis) {
        timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(millis);
    }

    public Calendar getUpdateTime() {
        return timestamp;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * The feed identifies the related location by its id (code), which is stored as its name.
     */
    public String getRelatedLocationName() {
        return locationId;
    }
}
