package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * Drawer toggle that tracks open and close events, and records the first close of the navigation
 * menu.
 */
class NavDrawerToggle extends ActionBarDrawerToggle {

    final GarvilorActivity activity;
    NavDrawerToggle(final GarvilorActivity activity, Activity hostActivity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(hostActivity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    /** Called when a drawer has settled in a completely closed state. */
    @Override
    public void onDrawerClosed(View view) {
        // Remember that the menu has been shown once
        if (activity.hasNavigationSection&&!activity.menuShown) {
            // Setting the in-memory flag first means later closes skip the preference write.
            activity.menuShown = true;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("ShownFirstMenu", true);
            // commit writes synchronously, so "ShownFirstMenu" is stored before the close event is
            // tracked.
            editor.commit();
        }
        activity.trackEvent("ui_action", "nav_drawer", "close");
    }

    /** Called when a drawer has settled in a completely open state. */
    @Override
    public void onDrawerOpened(View drawerView) {
        activity.trackEvent("ui_action", "nav_drawer", "open");
    }
}
