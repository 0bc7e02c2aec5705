/*
 * Passes the tapped search result to the fragment's listener as a GarvilorLocation.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.AdapterView;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;

class SearchResultClickListener implements AdapterView.OnItemClickListener {

    final SearchResultsFragment fragment;

    SearchResultClickListener(SearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter's getItem returning GarvilorLocation, as
        // SearchResultsAdapter does; nothing is reported when the fragment has no listener.
        GarvilorLocation location = (GarvilorLocation) parent.getItemAtPosition(position);
        if (location != null && fragment.listener != null) {
            fragment.listener.onLocationSelected(location);
        }
    }
}
