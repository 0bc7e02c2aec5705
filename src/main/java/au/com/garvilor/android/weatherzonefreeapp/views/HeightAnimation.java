/*
 * Animates a view's layout height linearly from a start value to a final value. Each applied
 * height is stored in ExpandState.currentHeight so other code can read the height mid-animation.
 * The constructor sets the start height at once, before the animation begins.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that changes a view's height from a start height
 * to a final height, recording the current height in the expand state.
 */
class HeightAnimation extends Animation {

    private int startHeight;
    private int heightDelta;
    private View view;
    private ExpandState state;

    HeightAnimation(View view, int startHeight, int finalHeight, ExpandState state) {
        this.startHeight = startHeight;
        this.heightDelta = finalHeight - startHeight;
        this.view = view;
        this.state = state;
        this.view.getLayoutParams().height = startHeight;
        this.view.requestLayout();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        super.applyTransformation(interpolatedTime, t);
        // Before the end, the height is the start plus the truncated fraction of the delta: start
        // 100, final 300 and time 0.5 give 200. At time 1 the exact final height is set, so
        // truncation cannot leave it a pixel short.
        if (interpolatedTime < 1.f) {
            int newHeight = startHeight + (int) (heightDelta * interpolatedTime);
            this.view.getLayoutParams().height = newHeight;
            this.state.currentHeight = newHeight;
            this.view.requestLayout();

        } else {
            int newHeight = startHeight + heightDelta;
            this.view.getLayoutParams().height = newHeight;
            this.state.currentHeight = newHeight;
            this.view.requestLayout();
        }
    }
}
