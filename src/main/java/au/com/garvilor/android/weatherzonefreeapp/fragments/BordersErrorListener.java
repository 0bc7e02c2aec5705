/*
 * Volley error callback for the borders image: logs a warning, lowers the loading count and
 * redraws the current frame, leaving mBaseBitmap as it was.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class BordersErrorListener implements ErrorListener
{
    final InteractiveRadarFragment fragment;

    BordersErrorListener( InteractiveRadarFragment radarFragment )
    {
        fragment = radarFragment;
    }

    @Override
    public void onErrorResponse( VolleyError error )
    {
        AppLog.logWarning( "GarvilorInteractiveRadarFragment", "Could not download borders" );
        fragment.decrementLoading();
        // Unlike the success path, this redraws mCurrentFrame rather than jumping back to frame 0.
        fragment.showFrame( fragment.mCurrentFrame );
    }

}
