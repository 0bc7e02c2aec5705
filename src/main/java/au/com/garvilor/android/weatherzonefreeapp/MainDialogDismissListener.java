/*
 * Dialog button handler for the main activity that takes no action, so pressing it only closes the
 * dialog through the platform's default handling.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.DialogInterface;

class MainDialogDismissListener implements DialogInterface.OnClickListener {

    final GarvilorActivity activity;

    MainDialogDismissListener(GarvilorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }

}
