/*
 * Applies the settings dialog's results to the map viewer and reports each single setting change
 * as setting_value under radar_settings.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

class GisRadarSettingsListener implements SettingsChangeListener {
    final GisViewerFragment owner;

    GisRadarSettingsListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onSettingsDone(boolean speedChanged, boolean animationChanged) {
        if (speedChanged) {
            owner.loadSpeedPreferences();
        }
        // Both flags are checked independently, so a change to both reloads speed, then duration,
        // and then resets the layers.
        if (animationChanged) {
            owner.loadDurationPreference();
            owner.resetLayers();
        }
    }

    @Override
    public void onSettingChanged(String setting, String value) {
        owner.trackUiAction("radar_settings", setting + "_" + value);
    }
}
