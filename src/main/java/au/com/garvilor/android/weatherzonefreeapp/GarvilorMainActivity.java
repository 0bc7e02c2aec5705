package au.com.garvilor.android.weatherzonefreeapp;

/**
 * All behaviour comes from GarvilorActivity; this subclass adds nothing.
 */
public class GarvilorMainActivity extends GarvilorActivity {}
