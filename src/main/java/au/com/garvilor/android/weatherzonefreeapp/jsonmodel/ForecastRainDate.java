package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A model class for one day of the 28-day chance-of-rain calendar.
 */
public class ForecastRainDate {
	//The local day (midnight)
	private Date date;
	//Column of the day in a calendar week, 1 (Monday) to 7 (Sunday)
	private int day;
	//Chance class of any rain, 0 (nil) to 6 (highest)
	private int code;
	private String description;

	public int getDay() {
		return day;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The day of the month as text, e.g. "7"; "" without a date.
	 * @return
	 */
	public String getDateOfMonth() {
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
		calendar.setTime(date);
		return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
	}
}
