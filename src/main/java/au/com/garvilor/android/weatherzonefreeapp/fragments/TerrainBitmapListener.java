/*
 * Volley success callback for the terrain image: stores it as mTerrainBitmap, lowers the loading
 * count, then continues the load chain by requesting the locations image with the same url.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.graphics.Bitmap;

import com.android.volley.Response.Listener;

class TerrainBitmapListener implements Listener<Bitmap>
{
    final InteractiveRadarFragment fragment;

    final String url;

    TerrainBitmapListener( InteractiveRadarFragment radarFragment, String url )
    {
        fragment = radarFragment;
        this.url = url;
    }

    @Override
    public void onResponse( Bitmap bm )
    {
        fragment.mTerrainBitmap = bm;
        fragment.decrementLoading();
        fragment.loadLocationsImage( url );
    }

}
