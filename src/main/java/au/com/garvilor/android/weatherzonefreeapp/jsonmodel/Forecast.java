package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.util.Date;

/**
 * A model class for one day's local forecast. Dates hold the local clock in their UTC fields.
 */
public class Forecast {
	//The local day of the forecast (midnight)
	private Date date;
	private String precis;
	private String icon_filename;
	private String icon_phrase;
	//Temperatures in Celsius; -999 when missing
	private int min = -999;
	private int max = -999;
	//Chance of any rain as a whole percentage
	private Integer rain_prob;
	//Expected rainfall, e.g. "1-5mm"
	private String rain_range;
	private String uv_text;
	private String uv_alert;
	private String pollen_text;
	private String fire_danger_rating;
	private Date sunrise;
	private Date sunset;
	private Date moonrise;
	private Date moonset;
	//Phase of the moon, 0 to 59 over one lunar cycle
	private Double moon_phase_num;
	//The point forecasts at 9am and 3pm of the day (wind)
	private PointForecast forecast_9am;
	private PointForecast forecast_3pm;

	public Date getDate() {
		return date;
	}

	public String getPrecis() {
		return precis;
	}

	public String getIcon_filename() {
		return icon_filename;
	}

	public String getIcon_phrase() {
		return icon_phrase;
	}

	/**
	 * The icon name as display text: "mostly_sunny.png" gives "Mostly sunny". Null without an
	 * icon.
	 * @return
	 */
	public String formatIconString() {
		if (icon_filename == null) {
			return null;
		}
		String iconString = icon_filename.replace(".png", "").replace(".gif", "").replace("_", " ").trim();
		return (iconString.length() > 0 ? GarvilorUtils.capitalize(iconString) : iconString);
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public Integer getRain_prob() {
		return rain_prob;
	}

	public String getRain_range() {
		return rain_range;
	}

	public String getUv_text() {
		return uv_text;
	}

	/**
	 * The UV alert text, e.g. "Sun protection 9:10am to 4:20pm"; null when there is none.
	 * @return
	 */
	public String getUvAlert() {
		return uv_alert;
	}

	public String getPollen_text() {
		return pollen_text;
	}

	public String getFireDangerRating() {
		return fire_danger_rating;
	}

	public Date getSunrise() {
		return sunrise;
	}

	public Date getSunset() {
		return sunset;
	}

	public Date getMoonrise() {
		return moonrise;
	}

	public Date getMoonset() {
		return moonset;
	}

	/**
	 * The moon phase rounded down to a whole step, or null when missing.
	 * @return
	 */
	public Integer getMoon_phase_num_int() {
		if (moon_phase_num != null) {
			return Integer.valueOf((int) Math.floor(moon_phase_num));
		} else {
			return null;
		}
	}

	public PointForecast get9amForecast() {
		return forecast_9am;
	}

	public PointForecast get3pmForecast() {
		return forecast_3pm;
	}
}
