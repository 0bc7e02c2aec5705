/*
 * Saves the radar high-resolution choice from a check box, marks the settings dialog as changed,
 * and sends the new value to the dialog's settings listener under the "highres" key.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.widget.CompoundButton;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;

class HighResCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final RadarSettingsDialogFragment settingsFragment;

    HighResCheckedChangeListener(RadarSettingsDialogFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean selected) {
        // The preference is written before the flag and the callback, so the listener already sees
        // the stored value. A checked box is sent as "true" and an unchecked box as "false".
        AppPreferences.getInstance().setRadarHighRes(settingsFragment.getActivity().getApplicationContext(), selected);
        settingsFragment.settingsChanged = true;
        settingsFragment.settingsListener.onSettingChanged("highres", String.valueOf(selected));
    }
}
