/*
 * Applies settings-dialog results to the interactive radar. It resets the radar once when speed,
 * animation or both changed, and reports each single change as setting_value under radar_settings.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

class InteractiveRadarSettingsListener implements SettingsChangeListener {
    final InteractiveRadarFragment owner;

    InteractiveRadarSettingsListener(InteractiveRadarFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onSettingsDone(boolean speedChanged, boolean animationChanged) {
        if (speedChanged || animationChanged) {
            owner.resetRadar();
        }
    }

    @Override
    public void onSettingChanged(String setting, String value) {
        owner.trackUiAction("radar_settings", setting + "_" + value);
    }
}
