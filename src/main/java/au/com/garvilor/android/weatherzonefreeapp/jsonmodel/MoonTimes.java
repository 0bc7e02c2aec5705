package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for the moon times of a location; the app reads none of its keys (moon times come with each daily Forecast).
 */
public class MoonTimes {
}
