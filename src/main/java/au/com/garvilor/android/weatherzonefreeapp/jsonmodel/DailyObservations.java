package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A model class for the daily observations of the month to date.
 */
public class DailyObservations {
	private Location related_location;
	private DailyObservation[] observations;

	/**
	 * The observations as a new resizable list, or null.
	 * @return
	 */
	public ArrayList<DailyObservation> getDailyObservationList() {
		if (observations != null) {
			return new ArrayList<DailyObservation>(Arrays.asList(observations));
		} else {
			return null;
		}
	}

	public String getLocationName() {
		if (related_location != null) {
			return related_location.getName();
		} else {
			return null;
		}
	}

	/**
	 * The name of the month the observations belong to, taken from the first day; null
	 * without observations.
	 * @return
	 */
	public String getMonthName() {
		if (observations != null && observations.length > 0 && observations[0] != null) {
			return GarvilorUtils.getMonthNameFromDate(observations[0].getDate());
		} else {
			return null;
		}
	}
}
