/*
 * Holds a favourite row's three text views so FavouritesAdapter skips repeated lookups.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.widget.TextView;

class FavouritesViewHolder {
	TextView nameView;
	TextView regionView;
	TextView countryView;
}
