/*
 * Caches a spinner row's name, region and icon views for LocationArrayAdapter to reuse.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.widget.ImageView;
import android.widget.TextView;

class SpinnerViewHolder {
    TextView nameView;
    TextView regionView;
    ImageView iconView;
}
