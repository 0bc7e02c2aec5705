/*
 * Single callback that hands implementers a GarvilorLocation through onLocationClick.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;

public interface ResortClickListener {
	public void onLocationClick(GarvilorLocation location);
}
