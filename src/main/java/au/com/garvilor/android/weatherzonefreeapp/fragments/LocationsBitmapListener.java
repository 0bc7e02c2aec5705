/*
 * Volley success callback for the locations image: stores it as mBordersBitmap and lowers the
 * loading count. With satellite on it chains to loadBordersImage with the same url; otherwise it
 * shows frame 0.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.graphics.Bitmap;

import com.android.volley.Response.Listener;

class LocationsBitmapListener implements Listener<Bitmap>
{
    final InteractiveRadarFragment fragment;

    final String url;

    LocationsBitmapListener( InteractiveRadarFragment radarFragment, String url )
    {
        fragment = radarFragment;
        this.url = url;
    }

    @Override
    public void onResponse( Bitmap bm )
    {
        fragment.decrementLoading();
        fragment.mBordersBitmap = bm;
        if( fragment.mShowSatellite )
        {
            fragment.loadBordersImage( url );
        }
        else
        {
            fragment.showFrame( 0 );
        }
    }

}
