/*
 * An ExpandableListView that accepts only an AnimatedExpandableListAdapter and hands group expand
 * and collapse animations to it. setAdapter stores the adapter and links it back to this list.
 * Both animated methods use that stored adapter, so they must run after it is set. Each method
 * finds the group header's on-screen child by subtracting the first visible position from the
 * header's flat position. A visible header at or past the list's bottom edge gets a plain expand
 * or collapse, and collapse also skips the animation for headers that are off screen.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView {
	
    private static final String TAG = AnimatedExpandableListAdapter.class.getSimpleName();

	private boolean animationEnabled = false;
	private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);

        if (!(adapter instanceof AnimatedExpandableListAdapter)) {
            throw new ClassCastException(adapter.toString() + " must implement AnimatedExpandableListAdapter");
        }

        // The adapter is kept and given this list as parent, so the animated methods below can
        // start animations through it.
        this.adapter = (AnimatedExpandableListAdapter) adapter;
        ((AnimatedExpandableListAdapter) adapter).setParent(this);
    }
 
    // Expands the group, without animation when its header sits at or below the bottom edge.
    public boolean expandGroupAnimated(int groupPosition) {
        int position = getFlatListPosition(getPackedPositionForGroup(groupPosition));

        if (position != -1) {
            // Example: a header at flat position 12, with first visible position 10, is child view
            // 2.
            int viewIndex = position - getFirstVisiblePosition();

            if (viewIndex >= 0 && viewIndex < getChildCount() && getChildAt(viewIndex).getBottom() >= getBottom()) {
                adapter.notifyGroupExpanded(groupPosition);
                return expandGroup(groupPosition);
            }
        }

        // This path also runs when the group was not found (-1) or its header is above the visible
        // rows, passing 0 as the second argument.
        adapter.startExpandAnimation(groupPosition, 0);
        return expandGroup(groupPosition);
    }

    // Collapses the group, without animation when its header is off screen or at the bottom edge.
    public boolean collapseGroupAnimated(int groupPosition) {
        int position = getFlatListPosition(getPackedPositionForGroup(groupPosition));

        if (position != -1) {
            int viewIndex = position - getFirstVisiblePosition();
            if (viewIndex < 0 || viewIndex >= getChildCount()) {
                return collapseGroup(groupPosition);
            }
            if (getChildAt(viewIndex).getBottom() >= getBottom()) {
                return collapseGroup(groupPosition);
            }
        }

        // If the top visible row is a child of this same group, its child index is passed to the
        // adapter; otherwise 0 is passed. For example, collapsing group 5 while child 3 of group 5
        // is at the top passes 3.
        long firstVisibleElement = getExpandableListPosition(getFirstVisiblePosition());
        int firstVisibleChild = getPackedPositionChild(firstVisibleElement);
        int firstVisibleGroup = getPackedPositionGroup(firstVisibleElement);

        if (firstVisibleChild == -1 || firstVisibleGroup != groupPosition) {
            firstVisibleChild = 0;
        }

        adapter.startCollapseAnimation(groupPosition, firstVisibleChild);
        // collapseGroup is not called on this path. The list is refreshed instead, and the result
        // reports whether the group is still expanded right now.
        adapter.notifyDataSetChanged();

        return isGroupExpanded(groupPosition);
    }

    /**
     * Fixed animation length of 500. The method is package-private, so only classes in this
     * package can read it.
     */
    final int getAnimationDuration() {
        return 500;
    }

	
}
