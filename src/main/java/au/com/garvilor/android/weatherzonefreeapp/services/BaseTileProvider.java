/*
 * Supplies map tiles to a Google Maps overlay: it turns tile coordinates into a URL through the
 * subclass's getTileUrl, fetches that URL through a shared Volley queue, and wraps the returned
 * bytes in a Tile of fixed size. getTile blocks its calling thread on a RequestFuture until the
 * response or a failure arrives. Optional listeners are told before the request is made and after
 * the fetch attempt ends. Both listeners are read on every call, so they can be set or replaced at
 * any time.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.net.URL;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

public abstract class BaseTileProvider
        implements TileProvider
{
    /**
     * Pixel size given to every Tile built here; the fetched bytes are not checked against it.
     */
    private int tileWidth;
    private int tileHeight;
    /**
     * Package-visible so subclasses in this package can reach it; when it is null, getTile makes
     * no request and returns null.
     */
    RequestQueue requestQueue;
    private OnTileRequestedListener requestedListener;
    private OnTileFetchedListener fetchedListener;

    public BaseTileProvider(Context context, int width, int height, RequestQueue requestQueue)
    {
        this.tileWidth = width;
        this.tileHeight = height;
        try
        {
            // The user agent string is built but not used
            String agentPackage = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(agentPackage, 0);
            String userAgent = agentPackage + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
        }
        this.requestQueue = requestQueue;
    }

    /**
     * Returns null instead of throwing when the fetch is interrupted, fails or is cancelled, or
     * when no queue is set. The fetched listener still fires after a failed fetch, but not when
     * the queue is null.
     */
    @Override
    public Tile getTile(int x, int y, int z)
    {
        if (this.requestedListener != null) {
            this.requestedListener.onTileRequested(x, y, z);
        }
        // The same future is both the success and the error listener, so a Volley error comes back
        // from get() as an ExecutionException.
        com.android.volley.toolbox.RequestFuture future = com.android.volley.toolbox.RequestFuture.newFuture();
        BinaryRequest request = new BinaryRequest(getTileUrl(x, y, z).toString(), future, future);

        Tile tile = null;
        if (this.requestQueue != null)
        {
            // The shared tag lets code holding the queue pick out or cancel these tile requests as
            // a group.
            request.setTag("VolleyTileProvider");
            this.requestQueue.add(request);

            // Blocks until the tile data has been fetched
            byte[] imageData = null;
            try {
                // get() has no timeout, so the calling thread waits for as long as the request
                // takes.
                imageData = (byte[])future.get();
            } catch (InterruptedException e) {
                AppLog.logWarning("GarvilorVolleyTileProvider", "InterruptedException fetching data from future: " + e.getLocalizedMessage());
            }
            catch (ExecutionException e) {
                AppLog.logWarning("GarvilorVolleyTileProvider", "ExecutionException fetching data from future: " + e.getLocalizedMessage());
            }
            catch (CancellationException e) {
                AppLog.logWarning("GarvilorVolleyTileProvider", "CancellationException fetching data from future: " + e.getLocalizedMessage());
            }

            if (imageData != null)
            {
                tile = new Tile(this.tileWidth, this.tileHeight, imageData);
            }
            if (this.fetchedListener != null)
                this.fetchedListener.onTileFetched(x, y, z);
        }
        return tile;
    }

    public void setOnTileRequestedListener(OnTileRequestedListener listener)
    {
        this.requestedListener = listener;
    }

    public void setOnTileFetchedListener(OnTileFetchedListener listener)
    {
        this.fetchedListener = listener;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
