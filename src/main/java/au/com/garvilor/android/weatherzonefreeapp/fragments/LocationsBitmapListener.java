package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.graphics.Bitmap;

import com.a.a.x;

/**
 * Stores the locations image in bordersBitmap. The borders image is fetched only when satellite is
 * visible; otherwise the chain ends by showing frame 0.
 */
class LocationsBitmapListener implements x<Bitmap>
{
    final InteractiveRadarFragment fragment;

    final String url;

    LocationsBitmapListener( InteractiveRadarFragment radarFragment, String url )
    {
        fragment = radarFragment;
        this.url = url;
    }

    @Override
    public void a( Bitmap bm )
    {
        fragment.decrementLoading();
        fragment.bordersBitmap = bm;
        if( fragment.satelliteVisible )
        {
            fragment.loadBordersImage( url );
        }
        else
        {
            fragment.showFrame( 0 );
        }
    }

}
