package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.graphics.Bitmap;

import com.a.a.x;

/**
 * Success at the end of the chain: stores the bitmap as baseBitmap and redraws from frame 0.
 */
class BordersBitmapListener implements x<Bitmap>
{
    final InteractiveRadarFragment fragment;

    BordersBitmapListener( InteractiveRadarFragment radarFragment )
    {
        fragment = radarFragment;
    }

    @Override
    public void a( Bitmap bm )
    {
        fragment.baseBitmap = bm;
        fragment.decrementLoading();
        fragment.showFrame( 0 );
    }

}
