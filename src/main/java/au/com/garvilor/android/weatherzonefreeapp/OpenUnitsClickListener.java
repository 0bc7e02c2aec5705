/*
 * Dialog button handler that asks the radar dialog fragment to open the units settings screen,
 * whichever button it is attached to.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.DialogInterface;

class OpenUnitsClickListener implements DialogInterface.OnClickListener {

    final NewRadarDialogFragment fragment;

    OpenUnitsClickListener(NewRadarDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.openUnitsSettings();
    }

}
