/*
 * One-shot scroll listener that the details fragment installs when a group must be collapsed but
 * its header is off screen. When the list goes idle and the fragment's scrollPending flag is still
 * set, it collapses the group, restores the adapter header state, removes itself and passes the
 * tracked image view back to the fragment.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.widget.AbsListView;
import android.widget.ImageView;

class EclipseScrollListener implements AbsListView.OnScrollListener {
	 private final GarvilorDetailsFragment fragment;
	 /**
	  * Group to collapse once scrolling stops.
	  */
	 final int groupIndex;
     /**
      * View found by the "TAG_ECLIPSE" tag; may be null if the fragment had no view when scrolling
      * began.
      */
     final ImageView eclipseView;

	 EclipseScrollListener( GarvilorDetailsFragment garvilorDetailsFragment, int groupIndex, final ImageView eclipseView) {
		fragment = garvilorDetailsFragment;
		 this.groupIndex = groupIndex;
		this.eclipseView = eclipseView;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        // The collapse runs once, after the scroll starts; then the listener removes itself.
        if (scrollState == SCROLL_STATE_IDLE && fragment.scrollPending) {
            // Cleared first so that any later idle event cannot collapse the group a second time.
            fragment.scrollPending = false;

            fragment.listView.collapseGroupAnimated(groupIndex);
            fragment.updateAdapterState(groupIndex);
            absListView.setOnScrollListener(null);

            fragment.hideEclipseView(eclipseView);
        }

    }

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
