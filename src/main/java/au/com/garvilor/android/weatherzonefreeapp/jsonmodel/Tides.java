package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * A model class for an array of tides.
 *
 */

public class Tides {
	//An array of tides
	private Tide list[];
	private Location related_location;
	
	/**
	 * Get the location to which this set of tides relate
	 * @return
	 */
	public Location getRelated_location() {
		return related_location;
	}

	

	/**
	 * Set the location to which this set of tides relate
	 * @param related_location
	 */
	public void setRelated_location(Location related_location) {
		this.related_location = related_location;
	}

	/**
	 * Get an array of Tide objects
	 * @return
	 */
	public Tide[] getList() {
		return list;
	}

	
	/**
	 * Set an array of Tide objects
	 * @param list
	 */
	public void setList(Tide[] list) {
		this.list = list;
	}
	
	/**
	 * Get the tides array as an ArrayList.
	 * @return
	 */
	public ArrayList<Tide> getTidesList() {
		if (list != null) {
			// Returns a new resizable list, so adding or removing entries leaves the array
			// untouched. The Tide objects themselves are shared.
			return new ArrayList<Tide>(Arrays.asList(list));
		} else {
			return null;
		}
	}

	public String getLocationName()	{
		if (related_location != null) {
			return related_location.getName();
		} else {
			return null;
		}
	}

	//Get the local date of the first tide
	public Date getFirstTideDate() {
		if (list != null && list.length > 0) {
			// "First" means the first element as received; the array is not sorted here.
			return this.list[0].getLocal_time();
		} else {
			return null;
		}
	}
}
