/*
 * Receives layer dialog events for the radar fragment: a toggle of layer "radar" to visible is
 * tracked as radar_layers with value "radar_on", and a change triggers a reset or a preference
 * reload.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

class RadarLayerListener implements RadarLayersListener
{
    final InteractiveRadarFragment fragment;

    RadarLayerListener( InteractiveRadarFragment radarFragment )
    {
        fragment = radarFragment;
    }

    @Override
    public void setLayerVisible( String name, boolean visibility )
    {
        String value = name + "_" + ( visibility ? "on" : "off" );
        fragment.trackUiAction( "radar_layers", value );
    }

    @Override
    public void onLayersChanged( boolean needUpdate, boolean needReset )
    {
        // Reset takes priority; when both flags are true only resetRadar runs.
        if( needReset )
        {
            fragment.resetRadar();
        }
        else if( needUpdate )
        {
            fragment.loadLayerPreferences();
        }
    }

}
