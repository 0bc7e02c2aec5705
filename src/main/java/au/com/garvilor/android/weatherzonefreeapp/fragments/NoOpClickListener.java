/*
 * Click handler whose onClick does nothing, so a view given it responds to clicks without taking
 * any action.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class NoOpClickListener implements View.OnClickListener
{
    final InteractiveRadarFragment fragment;

    NoOpClickListener( InteractiveRadarFragment radarFragment )
    {
        fragment = radarFragment;
    }

    @Override
    public void onClick( View v )
    {
        // Do nothing.
    }

}
