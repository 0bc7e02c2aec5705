package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for the coastal waters forecast of a location.
 */
public class MarineForecast {
	private Location related_location;
	private String full_text;

	public String getFull_text() {
		return full_text;
	}

	public String getLocationName() {
		if (related_location != null) {
			return related_location.getName();
		} else {
			return null;
		}
	}
}
