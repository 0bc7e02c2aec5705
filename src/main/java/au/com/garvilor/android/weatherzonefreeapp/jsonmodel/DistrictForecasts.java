package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A model class for the daily forecasts of the district a location belongs to.
 */
public class DistrictForecasts {
	private DistrictForecast[] forecasts;

	/**
	 * The district forecast of the same local day as the given date, or null. Days are
	 * compared on the UTC fields, which hold the local clock.
	 * @param date
	 * @return
	 */
	public DistrictForecast getForecastForDate(Date date) {
		if (forecasts != null && date != null) {
			Calendar wanted = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			wanted.setTime(date);
			Calendar candidate = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
			for (DistrictForecast forecast : forecasts) {
				if (forecast != null && forecast.getDate() != null) {
					candidate.setTime(forecast.getDate());
					if (candidate.get(Calendar.YEAR) == wanted.get(Calendar.YEAR)
							&& candidate.get(Calendar.DAY_OF_YEAR) == wanted.get(Calendar.DAY_OF_YEAR)) {
						return forecast;
					}
				}
			}
		}
		return null;
	}
}
