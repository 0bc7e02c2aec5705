/*
 * Reacts to map camera moves. It switches the lightning layer between zoomed-in and zoomed-out at
 * zoom 3.5, caps the zoom at 12, and records the reported zoom in the fragment.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import com.google.android.gms.maps.model.CameraPosition;

class MapCameraChangeListener implements com.google.android.gms.maps.GoogleMap.OnCameraChangeListener {
    final GisViewerFragment owner;

    MapCameraChangeListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (!owner.lowMemoryDevice && owner.lightningLayer != null && owner.lightningLayer.isEnabled()) {
            // A zoom of exactly 3.5 counts as zoomed out. The layer is left alone on low-memory
            // devices, or when it is missing or disabled.
            if (position.zoom > 3.5f) {
                owner.lightningLayer.setZoomedIn(true);
            }
            else {
                owner.lightningLayer.setZoomedIn(false);
            }

        }

        // Limit the zoom level to 12
        if (position.zoom > 12.0f) {
            owner.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(12.0f));
        }
        owner.zoomLevel = position.zoom;
    }

}
