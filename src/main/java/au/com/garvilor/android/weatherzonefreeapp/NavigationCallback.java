/*
 * Callback a host implements to receive the position of a selected navigation item.
 */
package au.com.garvilor.android.weatherzonefreeapp;

public interface NavigationCallback {
    void onNavigationItemSelected(int position);
}
