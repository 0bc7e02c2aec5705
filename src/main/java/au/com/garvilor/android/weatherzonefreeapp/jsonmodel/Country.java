package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for a country of a feed response; WeatherCountry adds its locations.
 */
public class Country {
}
