/*
 * Orders Forecast objects by ascending date: compare casts its arguments and delegates to
 * compareByDate, which compares the two dates.
 */
package au.com.garvilor.android.weatherzonefreeapp.parser;

import au.com.garvilor.android.weatherzonefreeapp.model.Forecast;

import java.util.Comparator;

/**
 * Simple comparator to sort dates of our forecasts
 * 
 * @see Comparator
 */
class ForecastDateComparator implements Comparator {
	final ForecastXmlHandler handler;

	ForecastDateComparator(ForecastXmlHandler handler) {
		this.handler = handler;
	}

	@Override
	public int compare(Object o1, Object o2) {

		return compareByDate((Forecast) o1,
				(Forecast) o2);

	}

	public int compareByDate(Forecast o1, Forecast o2) {
		// If either forecast or its date is null, the result is 0, so the pair counts as equal.
		if (o1 != null && o2 != null && o1.getDate() != null
				&& o2.getDate() != null) {
			return o1.getDate().compareTo(o2.getDate());
		} else {
			return 0;
		}

	}
}
