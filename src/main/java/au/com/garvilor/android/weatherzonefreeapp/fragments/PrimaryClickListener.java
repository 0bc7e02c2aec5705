/*
 * Click handler that asks the radar fragment to show its layer dialog; which view was clicked is
 * ignored.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener
{
    final InteractiveRadarFragment fragment;

    PrimaryClickListener( InteractiveRadarFragment radarFragment )
    {
        fragment = radarFragment;
    }

    @Override
    public void onClick( View v )
    {
        fragment.showLayerDialog();
    }

}
