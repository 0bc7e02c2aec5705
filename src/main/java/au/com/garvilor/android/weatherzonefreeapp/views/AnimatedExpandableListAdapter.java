package au.com.garvilor.android.weatherzonefreeapp.views;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

/**
 * Expandable list adapter whose groups open and close with a height animation. While a group
 * animates, its children are drawn into a single StackedViewLayout whose height grows or shrinks;
 * when the animation ends the real child views come back. Subclasses supply the real children
 * through the getReal* methods instead of the usual child methods.
 */
public abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Child type of the stacked view. The real child types are shifted up by one.
     */
    private static final int STACKED_VIEW_TYPE = 0;

    private final SparseArray<ExpandState> states = new SparseArray<ExpandState>();

    private AnimatedExpandableListView parent;

    /**
     * Returns the view of a real child. During an animation it is called with a null convertView.
     */
    public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                          View convertView, ViewGroup parent);

    public abstract int getRealChildrenCount(int groupPosition);

    /**
     * Must return a value from 0 to getRealChildTypeCount() - 1.
     */
    public int getRealChildType(int groupPosition, int childPosition) {
        return 0;
    }

    public int getRealChildTypeCount() {
        return 1;
    }

    void setParent(AnimatedExpandableListView parent) {
        this.parent = parent;
    }

    private ExpandState getState(int groupPosition) {
        ExpandState state = states.get(groupPosition);
        if (state == null) {
            state = new ExpandState();
            states.put(groupPosition, state);
        }
        return state;
    }

    /**
     * The group is being expanded without animation, so no partial height is kept.
     */
    void notifyGroupExpanded(int groupPosition) {
        getState(groupPosition).currentHeight = -1;
    }

    void startExpandAnimation(int groupPosition, int firstChildPosition) {
        ExpandState state = getState(groupPosition);
        state.animating = true;
        state.expanded = true;
        state.firstChildPosition = firstChildPosition;
    }

    void startCollapseAnimation(int groupPosition, int firstChildPosition) {
        ExpandState state = getState(groupPosition);
        state.animating = true;
        state.expanded = false;
        state.firstChildPosition = firstChildPosition;
    }

    /**
     * Called by GroupAnimationListener when a group's animation has run to its end. A collapsed
     * group is only now closed in the list. An animation the view no longer runs is ignored.
     */
    void onAnimationFinished(GroupAnimationListener listener) {
        if (listener.view.getTag() != listener) {
            return;
        }
        listener.view.setTag(null);
        ExpandState state = getState(listener.groupPosition);
        state.animating = false;
        // The next animation measures the children afresh.
        state.currentHeight = -1;
        if (!listener.expanding) {
            if (parent != null) {
                parent.collapseGroup(listener.groupPosition);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getChildType(int groupPosition, int childPosition) {
        if (getState(groupPosition).animating) {
            return STACKED_VIEW_TYPE;
        }
        return getRealChildType(groupPosition, childPosition) + 1;
    }

    @Override
    public final int getChildTypeCount() {
        return getRealChildTypeCount() + 1;
    }

    /**
     * While animating, the list holds the children above the first animated one (as empty rows)
     * and one stacked view for the rest.
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        ExpandState state = getState(groupPosition);
        if (state.animating) {
            return state.firstChildPosition + 1;
        }
        return getRealChildrenCount(groupPosition);
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parentView) {
        ExpandState state = getState(groupPosition);
        if (!state.animating) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parentView);
        }

        if (childPosition < state.firstChildPosition) {
            // Rows above the animated part are hidden with a zero height.
            StackedViewLayout empty = new StackedViewLayout(parentView.getContext());
            empty.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return empty;
        }

        StackedViewLayout stackedView;
        if (convertView instanceof StackedViewLayout) {
            stackedView = (StackedViewLayout) convertView;
        } else {
            stackedView = new StackedViewLayout(parentView.getContext());
            stackedView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        // The list asks for this view on every frame of the animation; it is only started once.
        if (stackedView.getTag() instanceof GroupAnimationListener) {
            GroupAnimationListener running = (GroupAnimationListener) stackedView.getTag();
            if (running.groupPosition == groupPosition && running.expanding == state.expanded) {
                return stackedView;
            }
        }

        int totalHeight = stackChildren(stackedView, groupPosition, state.firstChildPosition, parentView);

        int startHeight;
        int finalHeight;
        if (state.expanded) {
            startHeight = 0;
            finalHeight = totalHeight;
        } else {
            // A collapse that interrupts an expand starts from the height reached so far.
            startHeight = (state.currentHeight == -1) ? totalHeight : state.currentHeight;
            finalHeight = 0;
        }
        HeightAnimation animation = new HeightAnimation(stackedView, startHeight, finalHeight, state);
        animation.setDuration(parent != null ? parent.getAnimationDuration() : 500);
        GroupAnimationListener listener = new GroupAnimationListener(this, groupPosition, state.expanded, stackedView);
        animation.setAnimationListener(listener);
        stackedView.setTag(listener);
        stackedView.startAnimation(animation);
        return stackedView;
    }

    /**
     * Measures the real children from firstChild on and adds them to the stacked view, stopping
     * once they fill the list's height. Returns their height, with the children not measured
     * counted at the average height of those that were.
     */
    private int stackChildren(StackedViewLayout stackedView, int groupPosition, int firstChild, ViewGroup parentView) {
        stackedView.clearChildren();
        if (parent != null) {
            stackedView.setDivider(parent.getDivider(), parentView.getMeasuredWidth(), parent.getDividerHeight());
        }

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parentView.getWidth(), View.MeasureSpec.EXACTLY);
        int unboundedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int visibleHeight = parentView.getHeight();
        int dividerHeight = (parent != null) ? parent.getDividerHeight() : 0;

        int count = getRealChildrenCount(groupPosition);
        int totalHeight = 0;
        for (int i = firstChild; i < count; i++) {
            View child = getRealChildView(groupPosition, i, i == count - 1, null, parentView);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                child.setLayoutParams(params);
            }
            int heightSpec = (params.height > 0)
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : unboundedSpec;
            child.measure(widthSpec, heightSpec);
            totalHeight += child.getMeasuredHeight() + dividerHeight;
            stackedView.addChild(child);

            if (totalHeight >= visibleHeight && i < count - 1) {
                // The rest would be off screen: count them without building them.
                int measured = i - firstChild + 1;
                totalHeight += (totalHeight / measured) * (count - 1 - i);
                break;
            }
        }
        return totalHeight;
    }
}
