package au.com.garvilor.android.weatherzonefreeapp.fragments;

import com.a.a.ac;
import com.a.a.w;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
 * On borders failure, ends the loading count and redraws the current frameIndex instead of
 * restarting at frame 0.
 */
class BordersErrorListener implements w
{
    final InteractiveRadarFragment fragment;

    BordersErrorListener( InteractiveRadarFragment radarFragment )
    {
        fragment = radarFragment;
    }

    @Override
    public void a( ac error )
    {
        AppLog.logWarning( "GarvilorInteractiveRadarFragment", "Could not download borders" );
        fragment.decrementLoading();
        fragment.showFrame( fragment.frameIndex );
    }

}
