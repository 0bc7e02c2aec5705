package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for the metadata of a feed response; the app reads none of its keys.
 */
public class Metadata {
}
