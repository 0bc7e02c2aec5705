/*
 * Spinner adapter that wraps the caller's location list in fixed rows. Position 0 is myLocation
 * and positions 1 to n are the list. The slot after the list holds a selected location that is not
 * a current location, and editLocation comes last. getView draws the closed spinner with the
 * selected location, and getDropDownView styles each open row by its code and ticks the row at
 * selectedPosition. setSelectedLocation and clearSelectedLocation redraw the rows;
 * setSelectedPosition does not.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.List;
import java.util.Locale;

/**
 * This is the spinner adapter for the location spinner
 */

public class LocationSpinnerAdapter extends BaseAdapter {

    /**
     * This is the same list object the caller passed in and getLocations returns; the adapter
     * never copies it.
     */
    private List<GarvilorLocation> locations;
    private LayoutInflater inflater;
    /**
     * When set and not a current location, it adds one row after the list; getView shows it at
     * position 0 in either case.
     */
    private GarvilorLocation selectedLocation;
    private GarvilorLocation editLocation = new GarvilorLocation("edit", "edit", "Edit/Add...");
    private GarvilorLocation myLocation = new GarvilorLocation("mylocation", "mylocation", "My Location");
    /**
     * Starts at 0, so the myLocation row is ticked until a caller sets another position.
     */
    private int selectedPosition;
    final GarvilorActivity activity;

    public LocationSpinnerAdapter(final GarvilorActivity activity,Context context, List<GarvilorLocation> locations) {
        super();
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.locations = locations;
    }

    public void setSelectedLocation(GarvilorLocation location) {
        this.selectedLocation = location;
        this.notifyDataSetChanged();
    }

    public void clearSelectedLocation() {
        this.selectedLocation = null;
        this.notifyDataSetChanged();
    }

    /**
     * Sets the selected position in the spinner. Call this to change highlighting of the selected item.
     *
     * @param selectedPosition the new position in the spinner to select.
     */
    public void setSelectedPosition(int selectedPosition) {
        // There is no notifyDataSetChanged here, so the tick moves only when the rows are next
        // drawn.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // Two fixed rows, myLocation and editLocation, plus one for a selected location whose isCurrentLocation()
        // is false. Example: 3 locations and such a selection give 6 rows.
        int size = locations.size() + 2;
        if ((selectedLocation != null) && !selectedLocation.isCurrentLocation()) {
            size += 1;
        }
        return size;
    }

    @Override
    public Object getItem(int i) {
        Object item = null;
        // if i is within the bounds of locations
        if (i > 0 && i < locations.size() + 1) {
            if (locations != null) {
                item = locations.get(i - 1);
            }
        } else if (i > locations.size()) {
            item = editLocation;
            if (selectedLocation != null && !selectedLocation.isCurrentLocation() && i == (locations.size() + 1)) {
                item = selectedLocation;
            }
        } else if (i == 0) {
            item = myLocation;
        }
        return item;
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they shift when the list or the selection changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GarvilorLocation location = null;
        // The closed spinner shows the selection at position 0 rather than myLocation. With no
        // selection, location stays null and the row's text is left as it was.
        if (position == 0) {
            location = selectedLocation;
        } else {
            Object item = getItem(position);
            if (item != null) {
                location = (GarvilorLocation) item;
            }
        }
        LocationViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.location_spinner_header, viewGroup, false);
            viewHolder = new LocationViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.location_name);
            viewHolder.regionView = (TextView) view.findViewById(R.id.location_region);
            viewHolder.tickView = (ImageView) view.findViewById(R.id.location_tick);
            view.setTag(viewHolder);
        } else {
            viewHolder = (LocationViewHolder) view.getTag();
        }
        if (location != null) {
            viewHolder.nameView.setText(location.getName().toUpperCase(Locale.US));
            String state = location.getState();
            String region = location.getRegion();
            String regionText;
            // Uses the state alone when the region is empty, otherwise joins the two: state "VIC"
            // and region "Alpine" give "VIC > Alpine".
            if (!TextUtils.isEmpty(region)) {
                regionText = state + " > " + region;
            } else {
                regionText = state;
            }
            viewHolder.regionView.setText(regionText);
            // The tick never shows in the closed spinner.
            viewHolder.tickView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        Object item = getItem(position);
        GarvilorLocation location = null;
        if (item != null) {
            location = (GarvilorLocation) item;
        }
        LocationViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.location_spinner_item, viewGroup, false);
            viewHolder = new LocationViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.location_name);
            viewHolder.regionView = (TextView) view.findViewById(R.id.location_region);
            viewHolder.tickView = (ImageView) view.findViewById(R.id.location_tick);
            view.setTag(viewHolder);
        } else {
            viewHolder = (LocationViewHolder) view.getTag();
        }
        if (location != null) {
            viewHolder.nameView.setText(location.getName());
            String state = location.getState();
            String region = location.getRegion();
            String regionText;
            if (!TextUtils.isEmpty(region)) {
                regionText = state + " > " + region;
            } else {
                regionText = state;
            }
            viewHolder.regionView.setText(regionText);
            // Rows are recycled across positions, so every branch resets the visibility and
            // background that another kind of row may have changed.
            if ("edit".equals(location.getCode())) {
                viewHolder.tickView.setVisibility(View.GONE);
                viewHolder.regionView.setVisibility(View.GONE);
                view.setBackgroundColor(activity.getResources().getColor(
                        R.color.menu_special));
            } else {
                if ("mylocation".equals(location.getCode())) {
                    viewHolder.regionView.setVisibility(View.GONE);
                } else {
                    viewHolder.regionView.setVisibility(View.VISIBLE);
                }
                view.setBackgroundColor(activity.getResources().getColor(R.color.menu_header));
                // INVISIBLE keeps the tick's space, so names stay aligned across ticked and
                // unticked rows.
                if (selectedPosition == position) {
                    viewHolder.tickView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tickView.setVisibility(View.INVISIBLE);
                }
            }
        }
        return view;
    }

    public List<GarvilorLocation> getLocations() {
        return locations;
    }
}
