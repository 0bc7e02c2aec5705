/*
 * Base for animated map layers: it keeps the frame times in epoch milliseconds and one Google Maps
 * tile overlay per frame, built only when that frame is first asked for. toggleFrame maps a
 * requested time to the nearest frame, has the subclass build a tile provider for that frame's
 * time as yyyyMMddHHmm UTC, adds it to the map at the subclass's z-index and then leaves only that
 * frame visible. The overlay list is indexed like the timestamps, with null gaps for frames not
 * yet built. setTimesteps must come before insertOverlay or the format methods, and clear removes
 * every overlay from the map.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.content.Context;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.services.BaseTileProvider;
import au.com.garvilor.android.weatherzonefreeapp.services.OnTileFetchedListener;
import au.com.garvilor.android.weatherzonefreeapp.services.OnTileRequestedListener;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class GisLayer {
    /**
     * Frame times in epoch milliseconds, null until setTimesteps; the format methods index
     * straight into it, so their index must be in range.
     */
    private long[] timestamps = null;
    private boolean visible = true;
    /**
     * Index i holds the overlay for timestamps[i] or null if not built yet; the whole list is null
     * until the first frame is inserted and again after clear.
     */
    private ArrayList<TileOverlay> overlays;
    private OnTileRequestedListener loadCallback = null;
    /**
     * Both listeners are attached to each tile provider toggleFrame builds, so they must be set
     * before the frames they should cover.
     */
    private OnTileFetchedListener errorCallback  = null;

    public abstract int getZIndex();

    public void setTileListeners(OnTileRequestedListener loadCallback, OnTileFetchedListener errorCallback) {
        this.loadCallback = loadCallback;
        this.errorCallback = errorCallback;
    }

    public long[] getTimesteps() {
        return timestamps;
    }

    public void setTimesteps(long[] timestamps) {
        this.timestamps = timestamps;
    }

    // Index of the exact timestamp, else of the nearest one; -1 when there are none.
    public int indexOfTimestamp(long timestamp) {
        // Example: frames {1000, 2000, 3000} and a request of 2400 give index 1, since 400 beats
        // 600; on a tie the earlier index stays, because only a strictly smaller mismatch replaces
        // it.
        long bestMisMatch = Long.MAX_VALUE;
        int index = -1;

        if (timestamps != null) {
            for (int i = 0; i < timestamps.length; i++) {
                if (timestamps[i] == timestamp) {
                    index = i;
                    break;
                } else {
                    long thisMisMatch = Math.abs(timestamps[i] - timestamp);
                    if (thisMisMatch < bestMisMatch) {
                        index = i;
                        bestMisMatch = thisMisMatch;
                    }
                }
            }
        }

        return index;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Showing again draws nothing by itself; a frame appears only on the next toggleFrame or
        // showOnlyFrame.
        if (!visible) {
            hideAllOverlays();
        }
    }

    public String formatTimestamp(int which) {
        AppLog.logDebug(Log.DEBUG, "GarvilorGISLayer", "Getting timestamp for " + timestamps[which]);
        Date date = new Date(timestamps[which]);
        // Twelve digits from year to minute in UTC; this is the string the tile provider gets for
        // the frame.
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

    public String formatTimeAndZone(Context context, int which) {
        // The Calendar only carries the instant; the formatters use the device's default zone, so
        // the text is local time followed by that zone's abbreviation.
        Calendar timestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        timestamp.setTimeInMillis(timestamps[which]);

        DateFormat zoneFormatter = new SimpleDateFormat("z");
        DateFormat timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
        zoneFormatter.setTimeZone(TimeZone.getDefault());
        timeFormatter.setTimeZone(TimeZone.getDefault());

        Date date = timestamp.getTime();
        return timeFormatter.format(date) + " " + zoneFormatter.format(date);
    }

    public String formatDate(Context context, int timestampIndex) {
        Calendar dateCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        dateCalendar.setTimeInMillis(timestamps[timestampIndex]);

        // Android's DateFormat picks the date order from the device settings.
        DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(context);
        dateFormatter.setTimeZone(TimeZone.getDefault());

        return dateFormatter.format(dateCalendar.getTime());
    }

    public void showOnlyFrame(int which) {
        // Callers pass the slot just filled or found non-null, so the target frame is shown before
        // every other non-null frame is hidden.
        if (which < overlays.size()) {
            overlays.get(which).setVisible(true);
        }
        for (int i = 0; i < overlays.size(); i++) {
            if (overlays.get(i) != null && i != which) {
                overlays.get(i).setVisible(false);
            }
        }
    }

    public void hideAllOverlays() {
        if (overlays != null) {
            for (int i = 0; i < overlays.size(); i++) {
                if (overlays.get(i) != null) {
                    overlays.get(i).setVisible(false);
                }
            }
        }
    }

    // Pads the list with nulls so that the overlay lands at the index of its timestamp.
    public void insertOverlay(int index, TileOverlay overlay) {
        if (overlays == null) {
            overlays = new ArrayList<>(timestamps.length);
        }
        // Example: with 2 entries and index 5, nulls go in at 2, 3 and 4, then the overlay lands
        // at 5.
        if (index > overlays.size()) {
            for (int i = overlays.size(); i < index; i++) {
                overlays.add(i, null);
            }
        }
        // A null gap is filled in place; otherwise add inserts at the index and shifts later
        // entries up by one.
        if (index < overlays.size() && overlays.get(index) == null) {
            overlays.set(index, overlay);
        } else {
            overlays.add(index, overlay);
        }
    }

    public void clear() {
        if (overlays != null) {
            // Walking backwards keeps each remove from shifting entries still to visit; each
            // overlay is taken off the map before its slot is dropped, and nulling the list lets
            // the next toggle start over.
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i) != null) {
                    overlays.get(i).remove();
                }
                overlays.remove(i);
            }
            overlays = null;
        }
    }

    public void toggleFrame(Context context, com.android.volley.RequestQueue queue,  GoogleMap map, long timestamp) {
        // -1 only when there are no timestamps; any other time snaps to its nearest frame.
        int index = indexOfTimestamp(timestamp);
        if (index != -1) {
            if (overlays == null) {
                overlays = new ArrayList<>(timestamps.length);
            }
            // Each frame is built once; later toggles of the same frame only change visibility.
            if (overlays.size() <= index || overlays.get(index) == null) {
                BaseTileProvider tileProvider = createTileLayer(context, queue, formatTimestamp(index));
                tileProvider.setOnTileRequestedListener(loadCallback);
                tileProvider.setOnTileFetchedListener(errorCallback);
                // The new overlay starts visible and showOnlyFrame then hides the rest, so one
                // frame shows at a time.
                insertOverlay(index, map.addTileOverlay(new TileOverlayOptions()
                        .tileProvider(tileProvider)
                        .visible((true))
                        .zIndex(getZIndex())));
                showOnlyFrame(index);
            } else {
                showOnlyFrame(index);
            }
        }
    }

    public abstract BaseTileProvider createTileLayer(Context context, com.android.volley.RequestQueue queue, String timestamp);
}
