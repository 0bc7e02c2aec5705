package au.com.garvilor.android.weatherzonefreeapp.fragments;

public interface RadarLayersListener
{
	/**
	 * Notify the listener that radar layers have been changed.
	 * 
	 * @param layersChanged
	 *            true if any change has been made to visibility of any layer
	 * @param imageDataChanged
	 *            true if image data has been changed
	 */
	public void onLayersChanged(boolean layersChanged, boolean imageDataChanged);

	/**
	 * Called on every toggle of radar, lightning, obf or satellite with that name, before Done
	 * calls onLayersChanged.
	 */
	public void setLayerVisible(String radarLayerId, boolean visible);
}
