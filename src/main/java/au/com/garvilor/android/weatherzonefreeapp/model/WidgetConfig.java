package au.com.garvilor.android.weatherzonefreeapp.model;

import android.text.TextUtils;

/**
 * Saved settings of one home-screen widget: whether it is configured, its type, and either the
 * current location or a fixed location given by type and code.
 */
public class WidgetConfig {
    private final boolean configured;
    private final int widgetType;
    private final String locType;
    private final String locCode;
    private final boolean useCurrentLocation;
    private String clockFont;

    public WidgetConfig(boolean configured, int widgetType, boolean useCurrentLocation) {
        this(configured, widgetType, null, null, useCurrentLocation);
    }

    public WidgetConfig(boolean configured, int widgetType, String locType, String locCode,
            boolean useCurrentLocation) {
        this.configured = configured;
        this.widgetType = widgetType;
        this.locType = locType;
        this.locCode = locCode;
        this.useCurrentLocation = useCurrentLocation;
    }

    public boolean isConfigured() {
        return configured;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public String getLocType() {
        return locType;
    }

    public String getLocCode() {
        return locCode;
    }

    public String getLocationType() {
        return getLocType();
    }

    public String getLocationCode() {
        return getLocCode();
    }

    /**
     * The widget screens pass this pair to CacheWriter.getLocation(context, type, code), so the
     * "latitude" is the location type.
     */
    public String getLatitude() {
        return getLocType();
    }

    /**
     * @return the location code (see getLatitude)
     */
    public String getLongitude() {
        return getLocCode();
    }

    public boolean isUseCurrentLocation() {
        return useCurrentLocation;
    }

    public boolean isCurrentLocation() {
        return isUseCurrentLocation();
    }

    /**
     * Valid when configured and either following the current location or naming a location.
     */
    public boolean isValid() {
        return configured
                && (useCurrentLocation || (!TextUtils.isEmpty(locType) && !TextUtils.isEmpty(locCode)));
    }

    public String getFontName() {
        return clockFont;
    }

    public void setClockFont(String clockFont) {
        this.clockFont = clockFont;
    }
}
