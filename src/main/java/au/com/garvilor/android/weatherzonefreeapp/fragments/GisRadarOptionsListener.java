/*
 * Receives results from the layers dialog. When the dialog reports layer changes, the fragment
 * reapplies its layer preferences. Each toggle or basemap pick is reported as a UI action.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

class GisRadarOptionsListener implements LayersChangeListener {
    final GisViewerFragment owner;

    GisRadarOptionsListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onLayersDone(boolean layersChanged, boolean basemapChanged, boolean radarChanged, boolean satelliteChanged) {
        if (layersChanged) {
            owner.applyLayerPreferences();
        }
    }

    @Override
    public void onLayerToggled(String layer, boolean isChecked) {
        // The label joins the layer name and its new state; for example, layer radar switched on
        // gives radar_on.
        owner.trackUiAction("radar_layers", layer + "_" + (isChecked ? "on" : "off"));
    }

    @Override
    public void onBasemapSelected(String basemap) {
        owner.trackUiAction("radar_basemap", basemap);
    }
}
