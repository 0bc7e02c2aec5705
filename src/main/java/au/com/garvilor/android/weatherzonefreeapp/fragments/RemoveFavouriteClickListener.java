/*
 * Positive-button handler for the remove-favourite confirmation. It holds the row position
 * captured at long press and passes it to the favourites fragment, reached through the long-click
 * listener's owner.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.DialogInterface;

// Remove the favourite
class RemoveFavouriteClickListener implements android.content.DialogInterface.OnClickListener {

    final FavouriteLongClickListener owner;
    final int position;
    RemoveFavouriteClickListener(FavouriteLongClickListener inOwner, int inPosition) {
        owner = inOwner;
        position = inPosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.remove(position);
    }
}
