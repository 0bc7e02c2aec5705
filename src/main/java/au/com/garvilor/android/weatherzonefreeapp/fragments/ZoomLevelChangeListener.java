package au.com.garvilor.android.weatherzonefreeapp.fragments;

/**
 * Callback from the zoom level dialog when it closes, saying whether a level was chosen.
 */
public interface ZoomLevelChangeListener {
	public void onZoomLevelDone(boolean changed);
}
