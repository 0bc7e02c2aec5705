package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * An animation that controls the height of a particular view. This version
 * manipulates the bottom margin of that view.
 */
public class SlideAnimation extends Animation {

    int viewHeight;
    final View view;
    private final LinearLayout.LayoutParams layoutParams;
    private final float fromRatio;
    private final float toRatio;
    private final int originalBottomMargin;
    private int fromMargin;
    private int toMargin;
    private boolean initialized = false;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Create an animation that is controlling the height of a view.
     * 
     * @param fromRatio the ratio of the orginal height at which the view should
     *            be when the animation starts
     * @param toRatio the ratio of the original height at which the view should
     *            be when the animation ends
     * @param view the View which we wish to animate. Its layout params must be
     *            LinearLayout.LayoutParams.
     */
    public SlideAnimation(float fromRatio, float toRatio, View view) {

        this.view = view;
        // The caller's LayoutParams object is kept and changed in place. Every margin set below
        // takes effect on the view after a layout request.
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        this.fromRatio = fromRatio;
        this.toRatio = toRatio;
        // Saved before it is overwritten, because the final frame puts this value back.
        originalBottomMargin = layoutParams.bottomMargin;
        // Pushing the bottom margin down by the view's full height hides it until the first frame
        // applies a real margin.
        layoutParams.bottomMargin = -this.view.getHeight();
        this.setDuration(500);
        // Height is 0 before the first layout pass. In that case the margins are computed later by
        // HeightPreDrawListener.
        if (this.view.getHeight() != 0) {
            viewHeight = this.view.getHeight();
            computeMargins();
        }
    }

    /**
     * Given the view's height, work out the margins (from and to) for the
     * animation.
     */
    final void computeMargins() {

        // Example: height 200, fromRatio 0, toRatio 1, original margin 10 gives fromMargin -190
        // and toMargin 10. The casts truncate toward zero.
        int fromViewHeight = (int) (viewHeight * fromRatio);
        int toViewHeight = (int) (viewHeight * toRatio);
        fromMargin = fromViewHeight + originalBottomMargin - viewHeight;
        toMargin = toViewHeight + originalBottomMargin - viewHeight;
        initialized = true;
    }

    /**
     * Apply the margin as a transformation.
     * 
     * @see android.view.animation.Animation#applyTransformation(float,
     *      android.view.animation.Transformation)
     */
    @Override
    protected void applyTransformation(float interpolatedTime,
            Transformation t) {

        // The listener is registered at most once. The non-null check stops repeated frames from
        // adding it again while the height is still unknown.
        if (initialized == false && preDrawListener == null) {
            preDrawListener = new HeightPreDrawListener(this);
            view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }

        if (interpolatedTime < 1
                && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        // Until the margins are known, no margin is applied and the superclass is not called.
        if (initialized) {
            if (interpolatedTime < 1
                    && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            if (interpolatedTime < 1.0f) {
                applyMargin(interpolatedTime);
                view.getParent().requestLayout();
            } else {
                // The last frame restores the original margin rather than toMargin.
                layoutParams.bottomMargin = originalBottomMargin;
                // A toRatio of zero or less ends with the view GONE, so it takes no space after
                // the animation.
                if (toRatio <= 0.0
                        && view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
                view.getParent().requestLayout();
            }
            super.applyTransformation(interpolatedTime, t);
        }
    }

    /**
     * Apply the margins for the given interpolated time.
     * 
     * @param interpolatedTime
     */
    final void applyMargin(float interpolatedTime) {

        // Linear interpolation. In the example above, time 0.5 gives -190 + 100 = -90.
        if (view.getVisibility() == View.VISIBLE
                || interpolatedTime != 0) {
            layoutParams.bottomMargin = fromMargin
                    + (int) ((toMargin - fromMargin) * interpolatedTime);
        } else {
            // At time 0 with the view not yet visible, it stays hidden by a negative margin equal
            // to its full height.
            layoutParams.bottomMargin = -view.getHeight();
        }
    }

}
