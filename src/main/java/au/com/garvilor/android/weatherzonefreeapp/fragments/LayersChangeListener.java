package au.com.garvilor.android.weatherzonefreeapp.fragments;

/**
 * Callbacks from RadarLayersDialogFragment2 for a basemap choice, each toggle of a tagged layer,
 * and the collected flags when Done is pressed.
 */
public interface LayersChangeListener {
	public void onBasemapSelected(String basemap);

	public void onLayersDone(boolean layersChanged, boolean imageLayersChanged, boolean trafficChanged,
			boolean changedOtherLayers);

	public void onLayerToggled(String layerTag, boolean on);

}
