package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.Date;

/**
 * A model class for a single tide.
 *
 */

public class Tide {
	
	
	private String type;
	private float height;
	//capital day-name
	private String day_name;
	//Time of the tide in UTC
	private Date zulu_time;

	//Local time of the tide
	private Date local_time;

	
	//Time zone name of the tide
	private String tz;
	
	/**
	 *  the type of tide
	 * @return
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Set the type of tide
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Get the height of the tide
	 * @return
	 */
	public float getHeight() {
		return height;
	}
	
	/**
	 * Set the height of the tide
	 * @param height
	 */
	public void setHeight(float height) {
		this.height = height;
	}
	
	/**
	 * Get the day name
	 * @return
	 */
	public String getDay_name() {
		return day_name;
	}
	
	/**
	 * Set the day name
	 * @param day_name
	 */
	public void setDay_name(String day_name) {
		this.day_name = day_name;
	}

	/**
	 * Get the time of the tide in UTC
	 * @return
	 */
	public Date getZulu_time() {
		// zulu_time, local_time and tz are each set independently; nothing here keeps them
		// consistent.
		return zulu_time;
	}
	/**
	 * Set the time of the tide in UTC
	 * @param zulu_time
	 */
	public void setZulu_time(Date zulu_time) {
		this.zulu_time = zulu_time;
	}

	/**
	 * Get the local time of the tide
	 * @return
	 */
	public Date getLocal_time() {
		// Returned as stored, without the half-hour rounding that PointForecast.getLocal_time
		// applies.
		return local_time;
	}
	/**
	 * Set the local time of the tide
	 * @param local_time
	 */
	public void setLocal_time(Date local_time) {
		this.local_time = local_time;
	}

	/**
	 * Get the time zone the tide is in
	 * @return
	 */
	public String getTz() {
		return tz;
	}
	
	/**
	 * Set the time zone the tide is in
	 * @param tz
	 */
	public void setTz(String tz) {
		this.tz = tz;
	}
	

}
