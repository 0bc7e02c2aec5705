// Stand-in for Google Maps' com.google.android.gms.maps.MapView: a view holding one GoogleMap.
// It draws no base map: over a plain background it draws the visible tile overlays in z-order,
// asking each overlay's TileProvider for the tiles of the camera's area on background threads
// (providers may block on the network). Drag pans and pinch zooms the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Draws only the tile overlays, over a plain colour chosen by map type, with no base map beneath
 * them as Google Maps renders. Gestures are limited to dragging to pan and pinching to zoom, with
 * no rotation, tilt or double-tap zoom.
 */
public class MapView extends FrameLayout {

    private static final String TAG = "MapView";
    private static final String STATE_CAMERA = "com.google.android.gms.maps.MapView.camera";
    private static final int TILE_SIZE_DP = 256;
    private static final int MAX_CACHED_TILES = 160;
    private static final int FETCH_THREADS = 4;
    private static final double MAX_LATITUDE = 85.05112878;

    private final GoogleMap map = new GoogleMap(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint tilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF tileRect = new RectF();
    /** Tiles by "overlayId/z/x/y"; a null value is a tile the provider did not have. */
    private final Map<String, Bitmap> tiles = new LinkedHashMap<String, Bitmap>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > MAX_CACHED_TILES;
        }
    };
    private final Set<String> pending = new HashSet<String>();
    private ExecutorService fetcher;
    private boolean destroyed;
    private GestureDetector panDetector;
    private ScaleGestureDetector zoomDetector;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        panDetector = new GestureDetector(context, new PanListener());
        zoomDetector = new ScaleGestureDetector(context, new ZoomListener());
    }

    public GoogleMap getMap() {
        // Always returns the map, never null, whereas the deprecated Google Maps call can return
        // null when the services are not ready.
        return map;
    }

    /** Restores the camera saved by {@link #onSaveInstanceState(Bundle)}. */
    public final void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        double[] saved = savedInstanceState == null ? null
                : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (saved != null && saved.length == 3) {
            map.setCamera(new CameraPosition(new LatLng(saved[0], saved[1]), (float) saved[2]));
        }
    }

    public final void onResume() {
        destroyed = false;
        invalidate();
    }

    /**
     * Does nothing, so tile fetches keep running while paused, whereas Google Maps pauses the map
     * here.
     */
    public final void onPause() {
    }

    public final void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(STATE_CAMERA, new double[]{camera.target.latitude,
                camera.target.longitude, camera.zoom});
    }

    /** Stops fetching and drops the tiles. */
    public final void onDestroy() {
        destroyed = true;
        if (fetcher != null) {
            fetcher.shutdownNow();
            fetcher = null;
        }
        tiles.clear();
        pending.clear();
    }

    /**
     * Frees only cached tiles; fetches already queued still finish and store theirs.
     */
    public final void onLowMemory() {
        tiles.clear();
    }

    /** Called by the map after a change of camera, type or overlays. */
    void onMapChanged() {
        List<String> ids = map.overlayIds();
        for (Iterator<String> it = tiles.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (!ids.contains(key.substring(0, key.indexOf('/')))) {
                it.remove();
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor(map.getMapType()));
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        int z = (int) Math.floor(camera.zoom);
        int n = 1 << z;
        float tileSize = tileSize(camera.zoom);
        double centreX = tileX(camera.target.longitude, z);
        double centreY = tileY(camera.target.latitude, z);
        int firstX = (int) Math.floor(centreX - width / 2.0 / tileSize);
        int lastX = (int) Math.floor(centreX + width / 2.0 / tileSize);
        int firstY = Math.max(0, (int) Math.floor(centreY - height / 2.0 / tileSize));
        int lastY = Math.min(n - 1, (int) Math.floor(centreY + height / 2.0 / tileSize));
        for (TileOverlay overlay : map.visibleOverlays()) {
            for (int y = firstY; y <= lastY; y++) {
                for (int x = firstX; x <= lastX; x++) {
                    Bitmap bitmap = tile(overlay, ((x % n) + n) % n, y, z);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        float left = (float) (width / 2.0 + (x - centreX) * tileSize);
                        float top = (float) (height / 2.0 + (y - centreY) * tileSize);
                        tileRect.set(left, top, left + tileSize, top + tileSize);
                        canvas.drawBitmap(bitmap, null, tileRect, tilePaint);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = zoomDetector.onTouchEvent(event);
        if (!zoomDetector.isInProgress()) {
            handled = panDetector.onTouchEvent(event) || handled;
        }
        return handled || super.onTouchEvent(event);
    }

    /** The cached tile, or null while it is being fetched (the fetch is started here). */
    private Bitmap tile(TileOverlay overlay, int x, int y, int z) {
        String key = overlay.getId() + "/" + z + "/" + x + "/" + y;
        if (tiles.containsKey(key)) {
            return tiles.get(key);
        }
        if (!destroyed && pending.add(key)) {
            try {
                fetcher().execute(new TileFetch(overlay, key, x, y, z));
            } catch (RejectedExecutionException e) {
                pending.remove(key);
            }
        }
        return null;
    }

    private ExecutorService fetcher() {
        if (fetcher == null) {
            fetcher = Executors.newFixedThreadPool(FETCH_THREADS, new ThreadFactory() {
                private int count;

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "MapView-tiles-" + (++count));
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return fetcher;
    }

    private float tileSize(float zoom) {
        return TILE_SIZE_DP * getResources().getDisplayMetrics().density
                * (float) Math.pow(2.0, zoom - Math.floor(zoom));
    }

    /** Web Mercator: the tile column (with fraction) of a longitude at zoom level z. */
    private static double tileX(double longitude, int z) {
        return (longitude + 180.0) / 360.0 * (1 << z);
    }

    private static double tileY(double latitude, int z) {
        double rad = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1.0 - Math.log(Math.tan(rad) + 1.0 / Math.cos(rad)) / Math.PI) / 2.0 * (1 << z);
    }

    private static double longitude(double tileX, int z) {
        return tileX / (1 << z) * 360.0 - 180.0;
    }

    private static double latitude(double tileY, int z) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * tileY / (1 << z)))));
    }

    /** By the map types the app sets: 2 satellite, 4 hybrid, 3 terrain, else normal. */
    private static int backgroundColor(int mapType) {
        switch (mapType) {
            case 2:
            case 4:
                return 0xFF2B3A42;
            case 3:
                return 0xFFDDE5CF;
            default:
                return 0xFFE8E6E1;
        }
    }

    /** Asks a provider for one tile off the main thread and hands the bitmap back to it. */
    private final class TileFetch implements Runnable {
        private final TileOverlay overlay;
        private final String key;
        private final int x;
        private final int y;
        private final int z;

        TileFetch(TileOverlay overlay, String key, int x, int y, int z) {
            this.overlay = overlay;
            this.key = key;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            if (!overlay.isRemoved()) {
                TileProvider provider = overlay.getTileProvider();
                try {
                    Tile tile = provider.getTile(x, y, z);
                    if (tile != null && tile.data != null) {
                        bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "Tile " + key + " failed: " + e);
                }
            }
            final Bitmap result = bitmap;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pending.remove(key);
                    if (!destroyed && !overlay.isRemoved()) {
                        // A null result is cached like a tile, so that position is not requested
                        // again until its entry is evicted or cleared. Google Maps treats a null
                        // from getTile as not available yet and requests it again later.
                        tiles.put(key, result);
                        invalidate();
                    }
                }
            });
        }
    }

    /** A drag moves the camera target by the dragged distance. */
    private final class PanListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            CameraPosition camera = map.getCameraPosition();
            int z = (int) Math.floor(camera.zoom);
            float tileSize = tileSize(camera.zoom);
            double x = tileX(camera.target.longitude, z) + distanceX / tileSize;
            double y = tileY(camera.target.latitude, z) + distanceY / tileSize;
            y = Math.max(0.0, Math.min(1 << z, y));
            map.setCamera(new CameraPosition(new LatLng(latitude(y, z), longitude(x, z)),
                    camera.zoom));
            return true;
        }
    }

    /** A pinch changes the zoom level by log2 of the scale. */
    private final class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            CameraPosition camera = map.getCameraPosition();
            float zoom = camera.zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2.0));
            map.setCamera(new CameraPosition(camera.target, zoom));
            return true;
        }
    }
}
