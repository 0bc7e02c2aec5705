package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A model class for representing a single point forecast.
 */

public class PointForecast {

	//A timestamp of the forecast
	private String timestamp;
	//The time zone of the point
	private String tz;
	//The date and time, expressed as utc
	private Date utc_time;
	//The local date and time
	private Date local_time;
	//A Time zone object relating to the location
	private TimeZone time_zone;
	//The temperature this location at the time of the forecast
	private int temperature;
	//A wordy description of the predicted conditions
	private String precis;
	//The probability of rain, expressed as a whole percentage.
	private int rain_prob;
	//The total predicted rainfall over the forecast period.
	private float rate;
	//Phrase describing the weather conditions
	private String icon_phrase;
	//The icon file name that relates to the forecast 
	private String icon_filename;
	//The UV index expected at this location
	private int uv_index;
	//Time of the predicted conditions
	private String time;
	//Dew point
	private int dew_point;
	//Relative humidity, expressed as percentage
	private int relative_humidity;
	//Predicted wind direction expressed in degrees.
	private int wind_direction;
	//Predicted wind direction expressed as compass letters.  E.g. E, NE, NNE
	private String wind_direction_compass;
	//Predicted wind speed
	private int wind_speed;
	
	/**
	 * Get the timestamp of this forecast
	 * @return
	 */
	public String getTimestamp() {
		return timestamp;
	}
	
	/**
	 * Set the timestamp of this forecast
	 * @param timestamp
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * Get the time zone of the location to which this forecast relates
	 * @return
	 */
	public String getTz() {
		// tz is the raw zone string and time_zone is a separate field set on its own. Nothing here
		// keeps the two in step.
		return tz;
	}
	
	/**
	 * Set the time zone of the location to which this forecast relates
	 * @param tz
	 */
	public void setTz(String tz) {
		this.tz = tz;
	}
	
	/**
	 * Get the utc time of this forecast period.
	 * @return
	 */
	public Date getUtc_time() {
		return utc_time;
	}
	
	/**
	 * Set the utc time of this forecast period.
	 * @param utc_time
	 */
	public void setUtc_time(Date utc_time) {
		this.utc_time = utc_time;
	}
	
	/**
	 * Get the local time of this forecast period, rounded up to the next full hour
	 * when the minutes are 30 or more
	 * @return
	 */

	public Date getLocal_time() {
		// The minute is taken from the UTC fields of the stored instant. Minutes of 30 or more
		// move to the next hour, so 14:45 becomes 15:00 and 23:50 rolls to 00:00 the next day.
		// Seconds and milliseconds are left as they were, so 14:30:15 gives 15:00:15.
		Date largeOffsetLocalDate = local_time;
		//Generate a UTC calendar object using the stored date
		//Then inspect the minutes as an integer.  If >= 30, shift this up an hour
		//and set to 0 minutes. 
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
		cal.setTime(largeOffsetLocalDate);
		int minuteVal = cal.get(Calendar.MINUTE);
		
		if (minuteVal >= 30) {
			cal.set(Calendar.MINUTE, 0);
			cal.add(Calendar.HOUR_OF_DAY, 1);
		}
		// Returns a new Date. The stored local_time keeps its original minutes, and getUtc_time is
		// never rounded.
		return cal.getTime();
	}
	
	/**
	 * Set the local time of this forecast period.
	 * @param local_time
	 */
	public void setLocal_time(Date local_time) {
		// Stored unrounded; rounding happens only in getLocal_time.
		this.local_time = local_time;
	}
	
	/**
	 * Get the TimeZone object that relates to this forecast point.
	 * @return
	 */
	public TimeZone getTime_zone() {
		return time_zone;
	}
	
	/**
	 * Set the TimeZone object that relates to this forecast point.
	 * @param time_zone
	 */
	public void setTime_zone(TimeZone time_zone) {
		this.time_zone = time_zone;
	}
	
	/**
	 * Get the temperature of the forecast
	 * @return
	 */
	public int getTemperature() {
		return temperature;
	}

	/**
	 * Get the temperature of the forecast, converted to the given scale
	 * @param scale
	 * @return
	 */
	public int getTemperature(int scale)
	{
		// The stored Celsius temperature is converted on each read. getTemperature() with no
		// argument returns it unconverted; -999 (no value) stays -999.
		Integer converted = UnitConverter.convertTemperature(Integer.valueOf(temperature), UnitConverter.TEMPERATURE_UNIT_C, scale);
		return (converted != null ? converted : -999);
	}
	/**
	 * Set the temperature of the forecast
	 * @param temperature
	 */
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	
	/**
	 * Get a plain language description of the forecast conditions
	 * @return
	 */
	public String getPrecis() {
		return precis;
	}
	
	/**
	 * Set a plain language description of the forecast conditions
	 * @param precis
	 */
	public void setPrecis(String precis) {
		this.precis = precis;
	}
	
	/**
	 * Get the probability of rain as a % value
	 * @return
	 */
	public int getRain_prob() {
		return rain_prob;
	}
	
	/**
	 * Set the probability of rain as a % value
	 * @param rain_prob
	 */
	public void setRain_prob(int rain_prob) {
		this.rain_prob = rain_prob;
	}
	
	/**
	 * Get the total expected rainfall amount for this forecast period
	 * @return
	 */
	public float getRate() {
		return rate;
	}
	
	/**
	 * Set the total expected rainfall amount for this forecast period
	 * @param rate
	 */
	public void setRate(float rate) {
		this.rate = rate;
	}
	
	/**
	 * Get the phrase used to describe the expected weather conditions
	 * @return
	 */
	public String getIcon_phrase() {
		return icon_phrase;
	}
	
	/**
	 * Set the phrase used to describe the expected weather conditions
	 * @param icon_phrase
	 */
	public void setIcon_phrase(String icon_phrase) {
		this.icon_phrase = icon_phrase;
	}
	
	/**
	 * Get the file name of the icon image used to describe the expected weather conditions
	 * @return
	 */
	public String getIcon_filename() {
		return icon_filename;
	}
	
	/**
	 * Set the file name of the icon image used to describe the expected weather conditions
	 * @param icon_filename
	 */
	public void setIcon_filename(String icon_filename) {
		this.icon_filename = icon_filename;
	}
	
	/**
	 * Get the UV index at this location
	 * @return
	 */
	public int getUv_index() {
		return uv_index;
	}
	
	/**
	 * Set the UV index at this location
	 * @param uv_index
	 */
	public void setUv_index(int uv_index) {
		this.uv_index = uv_index;
	}
	
	/**
	 * Get the time of day for this forecast point.
	 * @return
	 */
	public String getTime() {
		return time;
	}
	
	/**
	 * Set the time of day for this forecast point.
	 * @param time
	 */
	public void setTime(String time) {
		this.time = time;
	}
	
	/**
	 * Get the dew point
	 * @return
	 */
	public int getDew_point() {
		return dew_point;
	}
	
	/**
	 * Set the dew point
	 * @param dew_point
	 */
	public void setDew_point(int dew_point) {
		this.dew_point = dew_point;
	}
	
	/**
	 * Get the predicted relative humidity
	 * @return
	 */
	public int getRelative_humidity() {
		return relative_humidity;
	}
	
	/**
	 * Set the predicted relative humidity
	 * @param relative_humidity
	 */
	public void setRelative_humidity(int relative_humidity) {
		this.relative_humidity = relative_humidity;
	}
	
	/**
	 * Get the predicted wind direction
	 * @return
	 */
	public int getWind_direction() {
		// Degrees and compass text are separate fields; nothing here derives one from the other.
		return wind_direction;
	}
	
	/**
	 * Set the predicted wind direction
	 * @param wind_direction
	 */
	public void setWind_direction(int wind_direction) {
		this.wind_direction = wind_direction;
	}
	
	/**
	 * Get the compass direction for the expected wind (i.e. NE, ENE, E)
	 * @return
	 */
	public String getWind_direction_compass() {
		return wind_direction_compass;
	}
	
	/**
	 * Set the compass direction for the expected wind (i.e. NE, ENE, E)
	 * @param wind_direction_compass
	 */
	public void setWind_direction_compass(String wind_direction_compass) {
		this.wind_direction_compass = wind_direction_compass;
	}
	
	/**
	 * Get the predicted wind speed
	 * @return
	 */
	public int getWind_speed() {
		return wind_speed;
	}
	
	/**
	 * Set the predicted wind speed
	 * @param wind_speed
	 */
	public void setWind_speed(int wind_speed) {
		this.wind_speed = wind_speed;
	}
	
	public String getIconName() {
		if (icon_filename != null) {
			// Same extension stripping as PartDayForecasts.getLatestIconString, but a missing
			// filename gives null here rather than "".
			return icon_filename.replace(".gif","").replace(".png","");
		} else {
			return null;
		}
	}
	

}
