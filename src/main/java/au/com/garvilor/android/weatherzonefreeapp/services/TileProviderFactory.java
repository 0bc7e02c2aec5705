/*
 * Builds the two kinds of tile provider used by the map, and both give 256-pixel square tiles. One
 * provider fetches timestamped images, with the chosen option and layer built into its base URL.
 * The other is a WMS provider whose query string is assembled here. In that string the bounding
 * box stays a format pattern, which the provider fills in for each tile.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;

public class TileProviderFactory
{
    public static BaseTileProvider createOtfTileProvider(Context context, RequestQueue requestQueue, String currentOption, String otfLayer, String otfLayerPath)
    {
        String baseUrl = "http://otf.skycast.example/otfimage/timestamped/" + currentOption + "/" + otfLayer + "/";

        // Tile width and height are both 256, matching the size of the images requested.
        return new OtfTileProvider(context, 256, 256, requestQueue, baseUrl, otfLayerPath);
    }

    public static WebMercatorTileLayer createWmsTileProvider(Context context, RequestQueue requestQueue, String layerName, String layerSuffix, String format, String bgColor, boolean transparent, boolean useGwc)
    {
        String baseUrl;

        // A null suffix selects the first geoserver endpoint. Any other suffix, even an empty one,
        // selects the second endpoint and is appended to the layer name after an underscore.
        if (layerSuffix == null)
        {
            baseUrl = "http://geo.skymaps.example/geoserver/wms?";
        } else {
            baseUrl = "http://geo.skymaps.example/geoserver2/wms?";
        }

        // The four %f placeholders after BBOX are filled later with each tile's bounds. WIDTH and
        // HEIGHT are fixed at 256 to match the tile size passed below.
        String wmsUrlFormat =
                new StringBuilder().append(baseUrl).append("&LAYERS=").append(layerName)
                        .append(layerSuffix != null ? "_" + layerSuffix : "").
                        append("&VERSION=").append("1.1.1").
                        append("&SERVICE=").append("WMS").
                        append("&REQUEST=").append("GetMap").
                        append(transparent ? "&TRANSPARENT=TRUE" : "").
                        append("&FORMAT=").append(format).
                        append("&SRS=").append("EPSG:900913").
                        append("&BBOX=%f,%f,%f,%f").
                        append("&WIDTH=").append("256").
                        append("&HEIGHT=").append("256").
                        append(TextUtils.isEmpty(bgColor) ? "" : "&BGCOLOR=" + bgColor).
                        append("&EXCEPTIONS=").
                        append("application/vnd.ogc.se_inimage").toString();

        // Passes the same 256 size so that each Tile matches the image requested.
        return new WmsTileProvider(context, 256, 256, requestQueue, layerName, layerSuffix, useGwc, format, wmsUrlFormat);
    }
}
