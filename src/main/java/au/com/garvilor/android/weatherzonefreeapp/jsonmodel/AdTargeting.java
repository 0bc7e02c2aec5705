/*
 * Holds seven weather values for ad targeting, each stored by its own setter with no checks or
 * conversion; setters may run in any order and repeatedly, with the last call winning, and the
 * class offers no getters.
 */
package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * The weather values that advertising requests are targeted on, built by
 * WeatherDetails.getAdTargeting.
 */
public class AdTargeting {
	/**
	 * Fields never set keep Java defaults: 0 for the numbers and null for the strings.
	 */
	private long temperature;
	private String uvText;
	private String pollenText;
	private String icon;
	private int maxTemperature;
	private int minTemperature;
	private String fireDangerRating;

	public void setTemperature(long temperature) {
		this.temperature = temperature;
	}

	public void setUvText(String uvText) {
		this.uvText = uvText;
	}

	public void setPollenText(String pollenText) {
		this.pollenText = pollenText;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setMaxTemperature(int maxTemperature) {
		this.maxTemperature = maxTemperature;
	}

	public void setMinTemperature(int minTemperature) {
		this.minTemperature = minTemperature;
	}

	public void setFireDangerRating(String fireDangerRating) {
		this.fireDangerRating = fireDangerRating;
	}
}
