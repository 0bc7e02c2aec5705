package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for the moon section of a feed response; the app reads none of its keys (moon times come with each daily Forecast).
 */
public class Moon {
}
