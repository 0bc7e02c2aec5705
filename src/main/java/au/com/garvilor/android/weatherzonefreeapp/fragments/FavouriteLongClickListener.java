/*
 * Long-press handler for the favourites list that asks for confirmation before anything is
 * deleted. The Remove button gets a RemoveFavouriteClickListener carrying the pressed row's
 * position, which reaches the fragment through this listener's owner field.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import au.com.garvilor.android.weatherzoneplus.R;

class FavouriteLongClickListener implements AdapterView.OnItemLongClickListener {
    final FavouritesReorderFragment owner;
    FavouriteLongClickListener(FavouritesReorderFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        builder.setMessage(R.string.remove_favourite)
                .setPositiveButton(R.string.remove, new RemoveFavouriteClickListener(this, position))
                .setNegativeButton(R.string.cancel, new CancelDialogClickListener(this));
        builder.create().show();
        // Returning true consumes the long press, so the list does not also treat it as a click.
        return true;
    }
}
