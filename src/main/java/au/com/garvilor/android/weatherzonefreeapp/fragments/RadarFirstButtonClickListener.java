/*
 * Click handler that asks the map viewer fragment to show its layers dialog on every click.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class RadarFirstButtonClickListener implements View.OnClickListener {

    final GisViewerFragment owner;

    RadarFirstButtonClickListener(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onClick(View view) {
        owner.showLayersDialog();
    }

}
