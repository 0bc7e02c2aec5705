/*
 * Forwards list item taps to the locations activity's handleListClick, passing the activity's own
 * listView rather than the parent view it received.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.view.View;
import android.widget.AdapterView;

class LocationItemClickListener implements AdapterView.OnItemClickListener {

    final LocationsActivityNew activity;

    LocationItemClickListener(LocationsActivityNew activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.handleListClick(activity.listView, view, position, id);
    }
}
