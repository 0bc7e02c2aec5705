package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

/**
 * A model class for a block of forecast text, e.g. the alpine summary or the explanation
 * of the 28-day rain calendar.
 */
public class Script {
	//What the text is about, e.g. "rain_dates"
	private String type;
	private String text;
	private IssueTime issued;

	public String getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	/**
	 * The local issue time in the given SimpleDateFormat pattern (lowercased); "" when there
	 * is no issue time.
	 * @param pattern
	 * @return
	 */
	public String getIssuedDateFormatted(String pattern) {
		return GarvilorUtils.formatDateUtc(issued != null ? issued.getLocal_time() : null, pattern);
	}
}
