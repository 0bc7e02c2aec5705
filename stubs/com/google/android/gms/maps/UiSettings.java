// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings: the stand-in map view draws
// no zoom buttons or compass, so there is nothing to turn on or off.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
