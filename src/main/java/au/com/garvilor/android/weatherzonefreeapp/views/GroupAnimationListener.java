/*
 * Carries one group's expand or collapse animation back to its AnimatedExpandableListAdapter. The
 * adapter stores each instance as the stacked view's tag, and when the animation ends it passes
 * the instance to onAnimationFinished.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.animation.Animation;

/**
 * Tells the adapter when the expand or collapse animation of one group has ended.
 */
class GroupAnimationListener implements Animation.AnimationListener {

    final AnimatedExpandableListAdapter owner;
    final int groupPosition;
    final boolean expanding;
    final StackedViewLayout view;

    GroupAnimationListener(AnimatedExpandableListAdapter owner, int groupPosition, boolean expanding,
                           StackedViewLayout view) {
        this.owner = owner;
        this.groupPosition = groupPosition;
        this.expanding = expanding;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The adapter ignores this call unless the view's tag is still this same listener, so a
        // superseded animation ends with no effect.
        owner.onAnimationFinished(this);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
