/*
 * Click handler for the zoom level button: logs a debug message, then asks the radar fragment to
 * show its zoom dialog, ignoring which view was clicked.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.util.Log;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class ZoomLevelClickListener implements View.OnClickListener
{
    final InteractiveRadarFragment fragment;

    ZoomLevelClickListener( InteractiveRadarFragment radarFragment )
    {
        fragment = radarFragment;
    }

    @Override
    public void onClick( View v )
    {
        AppLog.logDebug(Log.DEBUG, "GarvilorInteractiveRadarFragment", "clicked zoomlevel button" );
        fragment.showZoomDialog();
    }

}
