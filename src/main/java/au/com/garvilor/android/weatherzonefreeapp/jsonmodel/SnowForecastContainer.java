package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for the daily snow forecasts of a location; index 0 is today.
 */
public class SnowForecastContainer {
	private Location related_location;
	private SnowForecast[] forecasts;

	public Location getRelatedLocation() {
		return related_location;
	}

	public SnowForecast[] getForecasts() {
		return forecasts;
	}
}
