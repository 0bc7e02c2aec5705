/*
 * Callback run after a tile fetch attempt ends, whether or not it succeeded.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

public  interface OnTileFetchedListener
{
    public abstract void onTileFetched(int x, int y, int zoom);
}
