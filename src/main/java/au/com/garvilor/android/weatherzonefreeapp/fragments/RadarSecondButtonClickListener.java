/*
 * Click handler that asks the map viewer fragment to show its settings dialog on every click.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class RadarSecondButtonClickListener implements View.OnClickListener {
    final GisViewerFragment owner;

    RadarSecondButtonClickListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onClick(View view) {
        owner.showSettingsDialog();
    }

}
