package au.com.garvilor.android.weatherzonefreeapp.util;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference whose entry values are whole numbers and which stores the chosen value as an
 * int rather than a String, so it can be read back with SharedPreferences.getInt.
 */
public class IntListPreference extends ListPreference {

    private static final String TAG = "GarvilorIntListPreference";

    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A value that is not a whole number is not stored.
     */
    @Override
    protected boolean persistString(String value) {
        if (value == null) {
            return false;
        }
        try {
            return persistInt(Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            AppLog.logWarning(TAG, "Not an integer list value: " + value);
            return false;
        }
    }

    /**
     * Returns the stored int as a String, or the default when nothing is stored yet.
     */
    @Override
    protected String getPersistedString(String defaultReturnValue) {
        if (!shouldPersist() || !getSharedPreferences().contains(getKey())) {
            return defaultReturnValue;
        }
        return String.valueOf(getPersistedInt(0));
    }
}
