/*
 * Volley error callback for the locations image: lowers the loading count and logs a warning,
 * leaving mBordersBitmap unchanged.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class LocationsErrorListener implements ErrorListener
{
    final InteractiveRadarFragment fragment;

    final String url;

    LocationsErrorListener( InteractiveRadarFragment radarFragment, String url )
    {
        fragment = radarFragment;
        this.url = url;
    }

    @Override
    public void onErrorResponse( VolleyError error )
    {
        fragment.decrementLoading();
        AppLog.logWarning( "GarvilorInteractiveRadarFragment", "Could not download locations" );
        // The chain continues as on success, so the borders image still loads with satellite on;
        // otherwise the current frame is redrawn, not frame 0.
        if( fragment.mShowSatellite )
        {
            fragment.loadBordersImage( url );
        }
        else
        {
            fragment.showFrame( fragment.mCurrentFrame );
        }
    }
}
