// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap: the map of a MapView. It keeps
// the camera, the map type and the tile overlays; the MapView draws the overlays (no
// base map is drawn). Camera changes reach the OnCameraChangeListener on the main thread.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GoogleMap {

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<TileOverlay> overlays = new ArrayList<TileOverlay>();
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM);
    /** 1 normal, 2 satellite, 3 terrain, 4 hybrid, as the app sets them. */
    private int mapType = 1;
    private OnCameraChangeListener cameraChangeListener;
    private boolean cameraChangePending;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera));
    }

    /** Moves at once: the stand-in does not animate. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    void setCamera(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        camera = zoom == position.zoom ? position
                : new CameraPosition(position.target, zoom);
        view.onMapChanged();
        if (!cameraChangePending) {
            // One callback per turn of the main loop, with the camera as it is then.
            cameraChangePending = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cameraChangePending = false;
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(camera);
                    }
                }
            });
        }
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in has no traffic data: nothing to show or hide. */
    public final void setTrafficEnabled(boolean enabled) {
    }

    /** The stand-in draws no my-location dot: nothing to show or hide. */
    public final void setMyLocationEnabled(boolean enabled) {
    }

    /** The type only picks the plain background colour of the view. */
    public final void setMapType(int type) {
        mapType = type;
        view.onMapChanged();
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        if (options.getTileProvider() == null) {
            throw new IllegalArgumentException("TileOverlayOptions has no tile provider");
        }
        TileOverlay overlay = new TileOverlay(options, new Runnable() {
            @Override
            public void run() {
                view.onMapChanged();
            }
        });
        overlays.add(overlay);
        view.onMapChanged();
        return overlay;
    }

    /** The visible overlays, lowest z-index first (equal ones in the order added). */
    List<TileOverlay> visibleOverlays() {
        List<TileOverlay> visible = new ArrayList<TileOverlay>();
        for (Iterator<TileOverlay> it = overlays.iterator(); it.hasNext(); ) {
            TileOverlay overlay = it.next();
            if (overlay.isRemoved()) {
                it.remove();
            } else if (overlay.isVisible()) {
                visible.add(overlay);
            }
        }
        Collections.sort(visible, new Comparator<TileOverlay>() {
            @Override
            public int compare(TileOverlay a, TileOverlay b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return visible;
    }

    /** The ids of the overlays still on the map. */
    List<String> overlayIds() {
        List<String> ids = new ArrayList<String>();
        for (TileOverlay overlay : overlays) {
            if (!overlay.isRemoved()) {
                ids.add(overlay.getId());
            }
        }
        return ids;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }
}
