package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for the 28-day chance-of-rain calendar of a district.
 */
public class ForecastRainDates {
	private Location related_location;
	private ForecastRainDate[] forecasts;

	public Location getRelated_location() {
		return related_location;
	}

	public ForecastRainDate[] getForecasts() {
		return forecasts;
	}
}
