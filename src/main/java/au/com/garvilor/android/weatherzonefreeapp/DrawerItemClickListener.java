/*
 * Forwards a tap on a navigation drawer row to the fragment's selectItem, passing only the row
 * position; the clicked view and row id are ignored.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final NavigationDrawerFragment fragment;

    DrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectItem(position);
    }

}
