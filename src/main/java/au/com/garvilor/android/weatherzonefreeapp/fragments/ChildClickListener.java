/*
 * Routes child-row clicks in the details fragment's expandable list: a child tap in group index 2
 * is handled like a tap on that group's header, and every child click is consumed.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

    final GarvilorDetailsFragment details;

    ChildClickListener(GarvilorDetailsFragment parent) {
        this.details = parent;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Only children of the third group react to clicks
        if (groupPosition == 2) {
            details.onGroupClick(2);
        }
        return true;
    }
}
