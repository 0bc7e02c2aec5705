package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.Date;

/**
 * A model class for one day of a snow (alpine) forecast.
 */
public class SnowForecast {
	//The local day (midnight)
	private Date date;
	private String day_name;
	private String precis;
	//Icon key without extension
	private String icon_filename;
	//Snow level in metres, as text
	private String snow_level;
	private String wind;
	private String visibility;
	private String likely_snowfall;
	//Chance of precipitation as a whole percentage
	private int rain_prob;

	public Date getDate() {
		return date;
	}

	public String getDay_name() {
		return day_name;
	}

	public String getPrecis() {
		return precis;
	}

	public String getIcon_filename() {
		return icon_filename;
	}

	public String getSnow_level() {
		return snow_level;
	}

	public String getWind() {
		return wind;
	}

	public String getVisibility() {
		return visibility;
	}

	public String getLikely_snowfall() {
		return likely_snowfall;
	}

	public int getRain_prob() {
		return rain_prob;
	}
}
