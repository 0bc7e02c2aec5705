/*
 * Sends every group-header click in the details fragment's list to its onGroupClick; returning
 * true consumes the event, so the list's own expand/collapse does not run.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    final GarvilorDetailsFragment details;

    GroupClickListener(GarvilorDetailsFragment parent) {
        this.details = parent;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        details.onGroupClick(groupPosition);
        return true;
    }
}
