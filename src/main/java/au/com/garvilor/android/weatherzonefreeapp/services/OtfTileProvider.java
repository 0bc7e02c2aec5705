/*
 * Builds tile URLs by appending a layer path and the x, y and zoom values to a base URL;
 * BaseTileProvider does the fetching.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.net.MalformedURLException;
import java.net.URL;

final class OtfTileProvider
extends BaseTileProvider
{
    final String baseUrl;
    final String layerPath;

    OtfTileProvider(Context context, int width, int height, RequestQueue requestQueue, String tileUrlFormat, String layerPath)
    {
        super(context, width, height, requestQueue);

        this.baseUrl = tileUrlFormat;
        this.layerPath = layerPath;
    }

    @Override
    public URL getTileUrl(int x, int y, int z)
    {
        StringBuilder url = new StringBuilder(this.baseUrl);
        // For layer path L and tile x=3, y=5 at zoom 4, the suffix is L/3/5/4/image.png. The
        // factory's base URL already ends in a slash, so none is added before the path.
        url.append(this.layerPath).append("/").append(x).append("/").append(y).append("/").append(z).append("/image.png");
        try
        {
            return new URL(url.toString());
        }
        catch (MalformedURLException e)
        {
            // A malformed URL surfaces as an unchecked AssertionError, because getTileUrl declares
            // no checked exception.
            throw new AssertionError(e);
        }
    }
}
