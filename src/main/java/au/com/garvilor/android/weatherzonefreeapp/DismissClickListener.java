/*
 * Dialog button handler whose click takes no action of its own, so pressing it only closes the
 * dialog through the platform's default handling.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final NewRadarDialogFragment fragment;

    DismissClickListener(NewRadarDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }

}
