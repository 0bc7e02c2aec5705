/*
 * Negative-button handler for the remove-favourite confirmation that FavouriteLongClickListener
 * builds. The dialog's standard button handling closes it, and the list is not changed.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.DialogInterface;

// Do nothing, just dismiss the dialog
class CancelDialogClickListener implements android.content.DialogInterface.OnClickListener {

    final FavouriteLongClickListener owner;

    CancelDialogClickListener(FavouriteLongClickListener inOwner) {
        owner = inOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
