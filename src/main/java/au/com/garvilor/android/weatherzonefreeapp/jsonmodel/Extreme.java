package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.Date;

/**
 * A model class for one extreme of the day, e.g. "Min temp", "Max temp" or "Highest gust".
 */
public class Extreme {
	private String type;
	private Double value;
	//The local time of the extreme
	private Date local_time;

	public String getType() {
		return type;
	}

	public Double getDoubleValue() {
		return value;
	}

	/**
	 * The value rounded to a whole number, or null when missing.
	 * @return
	 */
	public Integer getIntValue() {
		if (value != null) {
			return Integer.valueOf((int) Math.round(value));
		} else {
			return null;
		}
	}

	public Date getLocal_time() {
		return local_time;
	}
}
