/*
 * Turns tile coordinates into one of two kinds of URL. One is a tiled-cache request that names
 * zoom, x and y directly and is spread over several hosts. The other is a WMS GetMap request whose
 * bounding box comes from the Web Mercator bounds computed by the parent class. The useGwc flag
 * fixed at construction decides which kind every call builds.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

final class WmsTileProvider extends WebMercatorTileLayer
{
    final String layerName;
    final String layerSuffix;
    final boolean useGwc;
    final String format;
    final String wmsUrlFormat;
    /**
     * Four hosts. The host for a tile depends only on its coordinates, so the same tile always
     * goes to the same host.
     */
    final String[] hosts = { "a.geo.skymaps.example", "b.geo.skymaps.example", "c.geo.skymaps.example", "d.geo.skymaps.example" };
    final String gwcPath;

    WmsTileProvider(Context context, int width, int height, RequestQueue requestQueue, String layerName, String layerSuffix, boolean useGwc, String format, String wmsUrlFormat)
    {
        super(context, width, height, requestQueue);

        this.layerName = layerName;
        this.layerSuffix = layerSuffix;
        this.useGwc = useGwc;
        this.format = format;
        this.wmsUrlFormat = wmsUrlFormat;
        // Built once from the layer name and suffix, and used only on the useGwc path.
        this.gwcPath = ("/public/gwc/service/gmaps?layers=" + layerName + "_" + layerSuffix + "&");
    }

    @Override
    public URL getTileUrl(int x, int y, int z)
    {
        if (this.useGwc)
        {
            // Spread tile requests across the tile hosts
            int hostIndex = (x + y + z) % this.hosts.length;
            // Example: x=3, y=5, z=4 add up to 12, and 12 % 4 = 0 selects the first host.
            // Neighbouring tiles differ by one and so cycle through the hosts.
            String host = this.hosts[hostIndex];
            StringBuilder url = new StringBuilder("http://");
            url.append(host).append(this.gwcPath);
            URL tileUrl;

            url.append("zoom=").append(z).append("&x=").append(x).append("&y=").append(y).append("&format=").append(this.format);
            try
            {
                tileUrl = new URL(url.toString());
            }
            catch (MalformedURLException e)
            {
                throw new AssertionError(e);
            }
            AppLog.logDebug(Log.DEBUG, "GarvilorTileProviderFactory", "Attempting to volley tile: " + tileUrl.toString());

            return tileUrl;
        }

        try
        {
            // getTileBounds comes from WebMercatorTileLayer; its first four values fill the four
            // %f placeholders in order.
            double[] bounds = getTileBounds(x, y, z);

            // Locale.US keeps the decimal separator a dot whatever the device locale is, so the
            // numbers in the URL stay readable to the server.
            String tileUrlStr = String.format(Locale.US, this.wmsUrlFormat, new Object[]
            { Double.valueOf(bounds[0]), Double.valueOf(bounds[1]), Double.valueOf(bounds[2]), Double.valueOf(bounds[3]) });

            AppLog.logDebug(Log.DEBUG, "GarvilorTileProviderFactory", "Attempting to volley tile: " + tileUrlStr);

            try
            {
                return new URL(tileUrlStr);
            }
            catch (MalformedURLException e)
            {
                throw new AssertionError(e);
            }
        } catch (RuntimeException e) {
            AppLog.logError("GarvilorTileProviderFactory",
                    "Error: getTile x=" + x + ", y=" + y + ", zoomLevel=" + z + " raised an exception", e);
            throw e;
        }
    }
}
