package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.graphics.Bitmap;

import com.a.a.x;

/**
 * On terrain success, stores the bitmap and ends its loading count, then chains to the locations
 * image load.
 */
class TerrainBitmapListener implements x<Bitmap>
{
    final InteractiveRadarFragment fragment;

    final String url;

    TerrainBitmapListener( InteractiveRadarFragment radarFragment, String url )
    {
        fragment = radarFragment;
        this.url = url;
    }

    @Override
    public void a( Bitmap bm )
    {
        fragment.terrainBitmap = bm;
        fragment.decrementLoading();
        fragment.loadLocationsImage( url );
    }

}
