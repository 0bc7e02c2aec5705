// Stand-in for Google Maps' com.google.android.gms.maps.model.CameraPosition: where the map
// looks (target) and how close (zoom level).
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        if (target == null) {
            throw new NullPointerException("null camera target");
        }
        this.target = target;
        this.zoom = zoom;
    }
}
