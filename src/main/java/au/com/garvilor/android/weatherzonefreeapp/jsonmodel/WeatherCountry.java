package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A class for representing the data within a JSON object
 *
 */

public class WeatherCountry extends Country {
	
	/**
	 * Weather.getWeatherDetails reads only element 0 and expects this array to be non-null.
	 */
	private WeatherDetails[] locations;

	/**
	 * Get an array of weather locations, with all related data
	 * @return
	 */
	public WeatherDetails[] getLocations() {
		return locations;
	}

	/**
	 * Set an array of weather locations, with all related data
	 * @param locations
	 */
	public void setLocations(WeatherDetails[] locations) {
		this.locations = locations;
	}


}
