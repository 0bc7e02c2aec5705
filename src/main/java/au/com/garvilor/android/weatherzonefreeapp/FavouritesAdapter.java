/*
 * Backs a list of favourite locations and writes that list back to preferences. The adapter holds
 * the caller's own ArrayList, not a copy, so removeLocation changes that list directly.
 * saveFavourites then builds the saved entries from the list's current contents. Rows reuse a
 * FavouritesViewHolder kept in each view's tag and show the location's name, country and region.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.model.LayerOption;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.ArrayList;

public class FavouritesAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<GarvilorLocation> locations;
    
    public FavouritesAdapter(Context context, 
			ArrayList<GarvilorLocation> favouritedLocations) {
		initialize(context, favouritedLocations);
	}

	@Override
	public Object getItem(int i) {
		return getLocation(i);
	}
    
    private void initialize(Context context, 
    						ArrayList<GarvilorLocation> favouritedLocations) {
        layoutInflater = LayoutInflater.from(context);
        locations = favouritedLocations;
    }

	@Override
    public int getCount() {
        return locations.size();
    }

	public GarvilorLocation getLocation(int i) {
		GarvilorLocation garvilorLocation = locations.get(i);
		return garvilorLocation;
	}
	
	@Override
	public long getItemId(int i) {
		// The position serves as the id, so ids shift when an earlier item is removed.
		return i;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		
		FavouritesViewHolder holder;
		
		// Only a new row needs inflating and view lookups; a recycled row already carries its
		// holder in the tag.
		if( convertView == null ) {
			convertView = layoutInflater.inflate( R.layout.favourite_location, null );
			
			holder = new FavouritesViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.search_result_name);
			holder.countryView = (TextView) convertView.findViewById(R.id.search_result_country);
			holder.regionView = (TextView) convertView.findViewById(R.id.search_result_region);
			
			convertView.setTag(holder);
			
		} else {
			holder = (FavouritesViewHolder) convertView.getTag();
		}
		
		GarvilorLocation garvilorLocation = locations.get(position);
		
		holder.nameView.setText(garvilorLocation.getDisplayName());
        holder.countryView.setText(garvilorLocation.getCountry());
        holder.regionView.setText(garvilorLocation.getRegion());
		
        return convertView;
	}

	/**
	 * Indexes outside 0..size-1 are ignored. The adapter does not notify its observers, so the
	 * caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void removeLocation(int location) {
		if(location >= 0 && location < locations.size()) {
			locations.remove(location);
		} 
	}

	public void saveFavourites(Context context) {		
		ArrayList<LayerOption> layerOptions = new ArrayList<LayerOption>();
		
		AppLog.logDebug(Log.DEBUG, "GarvilorFavouritesAdapter", "Saving favourites");
		
		// i counts only the entries that pass the check, so the saved indexes stay contiguous. For
		// example, for [A, null, B], A gets index 0 and B gets index 1.
		int i = 0;
		for(GarvilorLocation loc : locations) {
			// Null entries, and entries with an empty name or code, get no LayerOption and are
			// left out of the saved set.
			if (loc != null && !TextUtils.isEmpty(loc.getName()) && !TextUtils.isEmpty(loc.getCode()) ) {
				LayerOption layerOption = new LayerOption();
				layerOption.setCode(loc.getCode());
				layerOption.setName(loc.getType());
				layerOption.setIndex(i);
				layerOptions.add(layerOption);
				i++;
			}//else not valid
		}
		
		AppPreferences.getInstance().replaceLocationPreferences(context, layerOptions);
	}
}
