package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.HashMap;

/**
 * A top-level model class for querying weather information.
 * This class contains location attributes as well as various
 * forecast, observation and weather data
 */
public class Weather {
	private String api_version;
	private Metadata metadata;
	private Moon moon;
	private News news;
	private WeatherCountry[] countries;

	/**
	 * The version of the api
	 * @return
	 */
	public String getApi_version() {
		return api_version;
	}

	/**
	 * The version of the api
	 * @param api_version
	 */
	public void setApi_version(String api_version) {
		this.api_version = api_version;
	}
	/**
	 * Get the metadata of the response
	 * @return
	 */
	public Metadata getMetadata() {
		return metadata;
	}

	/**
	 * Set the metadata of the response
	 * @param metadata
	 */
	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}

	/**
	 * the actual ground data
	 * @return
	 */
	public WeatherCountry[] getCountries() {
		return countries;
	}

	/**
	 * the actual ground data
	 * @param countries
	 */
	public void setCountries(WeatherCountry[] countries) {
		this.countries = countries;
	}

	/**
	 * Get the weather details of the first location of the first country
	 * @return
	 */
	public WeatherDetails getWeatherDetails() {
		// Only the first location of the first country is used. Both countries and that country's
		// locations are expected to be non-null. An empty array at either level gives null.
		WeatherDetails selectedLocation = null;

		if (countries.length > 0) {
			WeatherDetails[] allLocations = countries[0].getLocations();
			if (allLocations.length > 0) {
				selectedLocation = allLocations[0];
			}
		}

		return selectedLocation;
	}

	/**
	 * Today's forecast (local forecast 0) of every location of every country, keyed by the
	 * location code. Locations without a forecast are left out.
	 */
	public HashMap<String, Forecast> getAlpineForecasts() {
		HashMap<String, Forecast> forecastsByCode = new HashMap<String, Forecast>();
		if (countries != null) {
			for (WeatherCountry country : countries) {
				WeatherDetails[] locations = country.getLocations();
				if (locations != null) {
					for (WeatherDetails location : locations) {
						Forecast today = location.getForecast(0);
						if (today != null) {
							forecastsByCode.put(location.getCode(), today);
						}
					}
				}
			}
		}
		return forecastsByCode;
	}

	/**
	 * The first script of the first location that has one, or null.
	 */
	public Script getFirstScript() {
		if (countries != null) {
			for (WeatherCountry country : countries) {
				WeatherDetails[] locations = country.getLocations();
				if (locations != null) {
					for (WeatherDetails location : locations) {
						Script[] scripts = location.getScripts();
						if (scripts != null && scripts.length > 0) {
							return scripts[0];
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * The daily snow forecasts of the first location (index 0 is today), or null.
	 */
	public SnowForecast[] getForecastSet() {
		WeatherDetails theseWeatherDetails = getWeatherDetails();
		if (theseWeatherDetails != null && theseWeatherDetails.getSnow() != null) {
			return theseWeatherDetails.getSnow().getForecasts();
		}
		return null;
	}

	/**
	 * Get an instance of the warnings model
	 * @return
	 */
	public Warnings getWarnings() {
		// Null when getWeatherDetails finds no location. Otherwise it is that location's own
		// warnings, which may themselves be null.
		WeatherDetails theseWeatherDetails = getWeatherDetails();
		
		if (theseWeatherDetails != null) {
			return theseWeatherDetails.getWarnings();
		}
		else {
			return null;
		}
	}

	/**
	 * Get an instance of the images model
	 * @return
	 */
	public Images[] getImages() {
		Images[] images = null;

		// Same lookup as getWarnings; images stay null when there is no location.
		WeatherDetails theseWeatherDetails = getWeatherDetails();
		
		if (theseWeatherDetails != null) {
			images = theseWeatherDetails.getImages();
		}

		return images;
	}

	/**
	 * Get an instance of the moon model
	 * @return
	 */
	public Moon getMoon() {
		return moon;
	}

	/**
	 * Set an instance of the moon model
	 * @param moon
	 */
	public void setMoon(Moon moon) {
		this.moon = moon;
	}

	/**
	 * Get an instance of the news model
	 * @return
	 */
	public News getNews() {
		return news;
	}

	/**
	 * Set an instance of the news model
	 * @param news
	 */
	public void setNews(News news) {
		this.news = news;
	}

}
