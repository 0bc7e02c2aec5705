/*
 * Turns a settable list of locations into search_result rows. Each row shows a shortened name, the
 * country, and the region joined with the administrative area. The list may be null; the adapter
 * then reports zero items and getItem returns null. Rows are recycled without a holder, so every
 * bind repeats the three view lookups.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

import java.util.List;

public class LocationListAdapter extends BaseAdapter {

	private List<GarvilorLocation> locations;
	private Context context;

	public LocationListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replacing the list does not notify observers, so callers must call notifyDataSetChanged to
	 * refresh the list.
	 */
	public void setLocations(List<GarvilorLocation> locations) {
		this.locations = locations;
	}

	public int getCount() {
		return (locations != null) ? locations.size() : 0;
	}

	public Object getItem(int index) {
		return (locations != null) ? locations.get(index) : null;
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The list is used without a null check here. ListView only asks for positions below
		// getCount, which is 0 for a null list.
		GarvilorLocation location = locations.get(position);
		LinearLayout layout = (convertView == null) ? (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.search_result, parent, false) : (LinearLayout) convertView;

		TextView nameView = (TextView) layout.findViewById(R.id.search_result_name);
		TextView countryView = (TextView) layout.findViewById(R.id.search_result_country);
		TextView regionView = (TextView) layout.findViewById(R.id.search_result_region);

		// Each view is checked for null, so a layout that lacks one of these fields still binds
		// the others.
		if (nameView != null) {
			nameView.setText(GarvilorUtils.ellipsizeMiddle(location.getDisplayName(), 23, 0));
		}

		if (countryView != null) {
			// A null or empty country leaves the text blank rather than showing "null".
			String fullCountry = "";
			if (location.getCountry() != null && location.getCountry().length() > 0) {
				fullCountry += location.getCountry();
			}
			countryView.setText(fullCountry);
		}

		if (regionView != null) {
			String fullRegion = "";
			if (location.getRegion() != null && location.getRegion().length() > 0) {
				fullRegion += location.getRegion();
			}
			//Show Administrative area if available
			if (location.getAdministrativeArea() != null && location.getAdministrativeArea().length() > 0) {
				// Region "Coast" with area "QLD" gives "Coast, QLD". With no region the result is
				// "QLD".
				fullRegion = (fullRegion.length() > 0 ? fullRegion + ", " : "") + location.getAdministrativeArea();
			}

			regionView.setText(fullRegion);
		}

		return layout;
	}
}
