/*
 * Closes the radar settings dialog on Done and passes its settingsChanged and durationChanged
 * flags to onSettingsDone. The listener is called even when both flags are false, and the log line
 * is written only when one of them is set.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class SettingsDoneClickListener implements View.OnClickListener {
    final RadarSettingsDialogFragment settingsFragment;

    SettingsDoneClickListener(RadarSettingsDialogFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View view) {
        settingsFragment.dismiss();
        if (settingsFragment.settingsListener != null) {
            if (settingsFragment.settingsChanged || settingsFragment.durationChanged) {
                AppLog.logDebug(1, "GarvilorRadarSettingsDialogFragment",
                        "Radar settings changed");
            }
            settingsFragment.settingsListener.onSettingsDone(settingsFragment.settingsChanged,
                    settingsFragment.durationChanged);
        }
    }
}
