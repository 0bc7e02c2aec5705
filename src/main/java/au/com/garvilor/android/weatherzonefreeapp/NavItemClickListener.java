/*
 * Forwards each click in the navigation list to GarvilorActivity.selectNavigationItem, passing the
 * clicked position and true; the row id is ignored.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles item click events from navigation
 */
public class NavItemClickListener implements AdapterView.OnItemClickListener {
    final GarvilorActivity activity;

    public NavItemClickListener(final GarvilorActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.selectNavigationItem(position,true);
    }
}
