/*
 * Volley success callback for the borders image: stores the bitmap as the fragment's mBaseBitmap,
 * lowers the loading count, then shows frame 0.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.graphics.Bitmap;

import com.android.volley.Response.Listener;

class BordersBitmapListener implements Listener<Bitmap>
{
    final InteractiveRadarFragment fragment;

    BordersBitmapListener( InteractiveRadarFragment radarFragment )
    {
        fragment = radarFragment;
    }

    @Override
    public void onResponse( Bitmap bm )
    {
        fragment.mBaseBitmap = bm;
        fragment.decrementLoading();
        fragment.showFrame( 0 );
    }

}
