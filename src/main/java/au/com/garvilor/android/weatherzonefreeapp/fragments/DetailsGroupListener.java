/*
 * Implements Refreshable: each refresh is passed to the details fragment as a click on group 2,
 * which expands or collapses that group.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.views.Refreshable;

class DetailsGroupListener implements Refreshable {
	private final GarvilorDetailsFragment fragment;

	DetailsGroupListener(GarvilorDetailsFragment detailsFragment) {
		fragment = detailsFragment;
	}

	@Override
	public void refresh() {
		fragment.onGroupClick(2);
	}
}
