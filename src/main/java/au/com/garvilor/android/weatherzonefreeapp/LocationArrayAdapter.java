/*
 * Array-backed spinner adapter over a fixed GarvilorLocation array. The closed spinner shows the
 * item's upper-cased name above the menu_snow string, and each drop-down row shows the name, the
 * region and an icon. Both methods recycle rows through a SpinnerViewHolder kept in the view tag,
 * so each row view goes through findViewById only once.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.Locale;

/**
 * This is the spinner adapter for the location spinner
 */

public class LocationArrayAdapter extends ArrayAdapter<GarvilorLocation> {

    /**
     * Built from the constructor's context and used for both row layouts.
     */
    LayoutInflater inflater;
    /**
     * Used only to read a string resource for the closed spinner.
     */
    final GarvilorActivity activity;


    /**
     * activity supplies resources; context backs the ArrayAdapter and the inflater.
     */
    public LocationArrayAdapter(final GarvilorActivity activity, Context context, int textViewResourceId, GarvilorLocation[] objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GarvilorLocation location = getItem(position);
        SpinnerViewHolder viewHolder;
        // A null view means there is no recycled row; otherwise the tag set here earlier already
        // holds the child views.
        if (view == null) {
            view = inflater.inflate(R.layout.location_spinner_header, viewGroup, false);
            viewHolder = new SpinnerViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.location_name);
            viewHolder.regionView = (TextView) view.findViewById(R.id.location_region);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerViewHolder) view.getTag();
        }
        // Locale.US keeps upper-casing independent of the device locale, so "alpine" always
        // becomes "ALPINE".
        viewHolder.nameView.setText(location.getName().toUpperCase(Locale.US));
        // The region line is always the menu_snow string, whatever the item's own region is.
        String region = activity.getResources().getString(R.string.menu_snow);
        viewHolder.regionView.setText(region);
        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        GarvilorLocation location = getItem(position);
        SpinnerViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.location_spinner_ski, viewGroup, false);
            viewHolder = new SpinnerViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.location_name);
            viewHolder.regionView = (TextView) view.findViewById(R.id.location_region);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.location_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerViewHolder) view.getTag();
        }
        viewHolder.nameView.setText(location.getName());
        viewHolder.regionView.setText(location.getRegion());
        // Zero or a negative value means there is no icon. The blank drawable still has to be set,
        // so that a recycled row drops the previous item's icon.
        if (location.getIconResource() > 0) {
            viewHolder.iconView.setImageResource(location.getIconResource());
        } else {
            viewHolder.iconView.setImageResource(R.drawable.blank);
        }
        return view;
    }

}
