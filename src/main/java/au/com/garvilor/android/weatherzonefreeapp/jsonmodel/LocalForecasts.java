package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * A model class for the daily local forecasts of a location; index 0 is today.
 */
public class LocalForecasts {
	private Location related_location;
	private Forecast[] forecasts;

	public Location getRelated_location() {
		return related_location;
	}

	public Forecast[] getForecasts() {
		return forecasts;
	}

	/**
	 * The forecast at the given index, or null when the index is outside the array.
	 * @param index
	 * @return
	 */
	public Forecast getForecast(int index) {
		if (forecasts != null && index >= 0 && index < forecasts.length) {
			return forecasts[index];
		} else {
			return null;
		}
	}

	/**
	 * The forecasts as a new resizable list, or null.
	 * @return
	 */
	public ArrayList<Forecast> getForecastList() {
		if (forecasts != null) {
			return new ArrayList<Forecast>(Arrays.asList(forecasts));
		} else {
			return null;
		}
	}

	public int getCount() {
		return (forecasts != null ? forecasts.length : 0);
	}

	public String getLocationName() {
		if (related_location != null) {
			return related_location.getName();
		} else {
			return null;
		}
	}

	/**
	 * Today's icon filename without its extension; "" when there is no forecast, like
	 * PartDayForecasts.getLatestIconString.
	 * @return
	 */
	public String getLatestIconString() {
		Forecast today = getForecast(0);
		if (today != null && today.getIcon_filename() != null) {
			return today.getIcon_filename().replace(".gif", "").replace(".png", "");
		} else {
			return "";
		}
	}

	/**
	 * Today's sunrise, or null.
	 * @return
	 */
	public Date getSunrise() {
		Forecast today = getForecast(0);
		return (today != null ? today.getSunrise() : null);
	}

	/**
	 * Today's sunset, or null.
	 * @return
	 */
	public Date getSunset() {
		Forecast today = getForecast(0);
		return (today != null ? today.getSunset() : null);
	}
}
