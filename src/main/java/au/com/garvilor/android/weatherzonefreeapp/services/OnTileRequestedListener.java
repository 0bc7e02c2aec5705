/*
 * Callback run when a tile is requested, before its fetch begins.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

public  interface OnTileRequestedListener
{
    public abstract void onTileRequested(int x, int y, int zoom);
}
