/*
 * Holds one set of current observations for a place, filled in from the JSON feed through its
 * setters. Every numeric reading starts at -999, which stands for a value the feed did not give.
 * The plain getters return the stored metric values. The unit-taking getters run these through
 * UnitConverter: temperature from Celsius, rainfall from mm, and wind speed from km/h. The place
 * name is read through related_location.
 */
package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;

import java.util.Date;
import java.util.TimeZone;

public class Conditions {
	private Location related_location;
	private long timestamp;
	private String tz;
	private Date utc_time;
	private Date local_time;
	private TimeZone time_zone;
	
	/**
	 * -999 is the "missing" marker for every numeric reading below, so a field the feed leaves out
	 * keeps this value. The converting getters and any caller that shows a reading must check for
	 * it.
	 */
	private double temperature = -999;
	private double feels_like = -999;
	private double dew_point = -999;
	private int relative_humidity = -999;
	private int wind_direction = -999;
	private String wind_direction_compass;
	private int wind_speed = -999;
	private int wind_gust = -999;
	private double rainfall_since_9am = -999;
	private double rainfall_last_hour = -999;
	private double pressure = -999;
	private Trend trend;
	public Location getRelated_location() {
		return related_location;
	}
	public void setRelated_location(Location related_location) {
		this.related_location = related_location;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getTz() {
		return tz;
	}
	public void setTz(String tz) {
		this.tz = tz;
	}
	public Date getUtc_time() {
		return utc_time;
	}
	public void setUtc_time(Date utc_time) {
		this.utc_time = utc_time;
	}
	public Date getLocal_time() {
		return local_time;
	}
	public void setLocal_time(Date local_time) {
		this.local_time = local_time;
	}
	public TimeZone getTime_zone() {
		return time_zone;
	}
	public void setTime_zone(TimeZone time_zone) {
		this.time_zone = time_zone;
	}
	public double getTemperature() {
		return temperature;
	}
	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}
	public double getFeels_like() {
		return feels_like;
	}
	public void setFeels_like(double feels_like) {
		this.feels_like = feels_like;
	}
	public double getDew_point() {
		return dew_point;
	}
	public void setDew_point(double dew_point) {
		this.dew_point = dew_point;
	}
	public int getRelative_humidity() {
		return relative_humidity;
	}
	public void setRelative_humidity(int relative_humidity) {
		this.relative_humidity = relative_humidity;
	}
	public int getWind_direction() {
		return wind_direction;
	}
	public void setWind_direction(int wind_direction) {
		this.wind_direction = wind_direction;
	}
	public String getWind_direction_compass() {
		return wind_direction_compass;
	}
	public void setWind_direction_compass(String wind_direction_compass) {
		this.wind_direction_compass = wind_direction_compass;
	}
	public int getWind_speed() {
		return wind_speed;
	}
	public void setWind_speed(int wind_speed) {
		this.wind_speed = wind_speed;
	}
	public int getWind_gust() {
		return wind_gust;
	}
	public void setWind_gust(int wind_gust) {
		this.wind_gust = wind_gust;
	}
	public double getRainfall_since_9am() {
		return rainfall_since_9am;
	}
	public void setRainfall_since_9am(double rainfall_since_9am) {
		this.rainfall_since_9am = rainfall_since_9am;
	}
	public double getRainfall_last_hour() {
		return rainfall_last_hour;
	}
	public void setRainfall_last_hour(double rainfall_last_hour) {
		this.rainfall_last_hour = rainfall_last_hour;
	}
	public double getPressure() {
		return pressure;
	}
	public void setPressure(double pressure) {
		this.pressure = pressure;
	}
	public Trend getTrend() {
		return trend;
	}
	public void setTrend(Trend trend) {
		this.trend = trend;
	}

	public String getLocationName() {
        String locationName = null;

        // Without a related location there is no name, and callers get null rather than an
        // exception.
        if (related_location != null) {
            locationName = related_location.getName();
        }

        return locationName;
    }
	
	/**
	 * Unlike getTemperature(), this converts the stored Celsius value to the given temperature
	 * unit (UnitConverter constants). A missing reading is passed on as -999.
	 */
	public double getTemperature(final int temperatureUnit) {
		// A null from the converter becomes -999, so callers get a double and the same missing
		// marker as the plain getter.
		Double converted = UnitConverter.convertTemperature(Double.valueOf(temperature), UnitConverter.TEMPERATURE_UNIT_C, temperatureUnit);
		return (converted != null ? converted : -999);
	}
	
    /**
     * Same as above for rainfall since 9am, converted from mm to the given distance unit.
     */
    public double getRainfallSince9am(int distanceUnit){
    	// The marker is checked before converting. Otherwise -999 mm would be scaled into some
    	// other negative number that callers would no longer recognise as missing.
    	if (rainfall_since_9am == -999) {
    		return -999;
    	}
    	return UnitConverter.convertDistance(Double.valueOf(rainfall_since_9am), UnitConverter.DISTANCE_UNIT_MM, distanceUnit);
    }

	/**
	 * Wind as shown on the widgets, e.g. "NNE 15km/h": the compass direction, then the speed
	 * converted from km/h to speedUnit. A missing speed gives the direction alone, or "".
	 */
	public String getWindString(int speedUnit) {
		// formatSpeed may return null, and the return below handles that case. The speed is boxed
		// because the converter takes an Integer.
		String speed = UnitConverter.formatSpeed(Integer.valueOf(wind_speed), UnitConverter.SPEED_UNIT_KMH, speedUnit, true);
		String direction = (wind_direction_compass != null ? wind_direction_compass : "");
		// trim drops the joining space when the compass is null. For example, a null compass with
		// speed "15km/h" gives "15km/h", not " 15km/h". A null speed gives the direction alone,
		// which is "" when that is missing too.
		return (speed != null ? (direction + " " + speed).trim() : direction);
	}
}
