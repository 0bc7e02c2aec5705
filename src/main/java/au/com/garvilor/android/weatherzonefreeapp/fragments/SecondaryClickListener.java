/*
 * Click handler that asks the radar fragment to show its settings dialog, ignoring which view was
 * clicked.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener
{
    final InteractiveRadarFragment fragment;

    SecondaryClickListener( InteractiveRadarFragment radarFragment )
    {
        fragment = radarFragment;
    }

    @Override
    public void onClick( View v )
    {
        fragment.showSettingsDialog();
    }

}
