package au.com.garvilor.android.weatherzonefreeapp.fragments;

/**
 * Callbacks from RadarSettingsDialogFragment for each saved change, and for the collected flags on
 * Done.
 */
public interface SettingsChangeListener {
	public void onSettingsDone(boolean changed, boolean durationOnly);
    public void onSettingChanged(String key, String value);
}
