/*
 * Caches a location spinner row's name, region and tick views for reuse.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.widget.ImageView;
import android.widget.TextView;

class LocationViewHolder {
    TextView nameView;
    TextView regionView;
    ImageView tickView;
}
