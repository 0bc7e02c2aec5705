package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for one period of the almanac: "MTD" (month to date, with the long-term
 * averages) or "Extremes" (records).
 */
public class AlmanacPeriod {
	private String code;
	private AlmanacElement[] elements;

	public String getCode() {
		return code;
	}

	/**
	 * The first element with the given type and name and, when period is not null, the given
	 * period; null when none matches. Matches are exact.
	 * @param type e.g. "Temperature", "Rainfall", "Extreme"
	 * @param name e.g. "coldest", "average max", "so far"
	 * @param period e.g. "this month", "long term", or null for any
	 * @return
	 */
	public AlmanacElement searchElement(String type, String name, String period) {
		if (elements != null) {
			for (AlmanacElement element : elements) {
				if (element != null && type.equals(element.getType()) && name.equals(element.getName())
						&& (period == null || period.equals(element.getPeriod()))) {
					return element;
				}
			}
		}
		return null;
	}
}
