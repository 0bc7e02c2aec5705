/*
 * Volley error callback for the terrain image: logs a warning, lowers the loading count and still
 * requests the locations image with the same url, so this failure does not halt the chain;
 * mTerrainBitmap keeps its old value.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class TerrainErrorListener implements ErrorListener
{
    final InteractiveRadarFragment fragment;

    final String url;

    TerrainErrorListener( InteractiveRadarFragment radarFragment, String url )
    {
        fragment = radarFragment;
        this.url = url;
    }

    public void onErrorResponse( VolleyError err )
    {
        AppLog.logWarning( "GarvilorInteractiveRadarFragment", "Could not download terrain" );
        fragment.decrementLoading();
        fragment.loadLocationsImage( url );
    }

}
