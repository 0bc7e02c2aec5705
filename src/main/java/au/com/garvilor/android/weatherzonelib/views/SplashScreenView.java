/*
 * Image view that, whenever an animation on it ends, sets its own visibility to the value held in
 * visibilityAfterAnimation.
 */
package au.com.garvilor.android.weatherzonelib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SplashScreenView extends ImageView {
    private int visibilityAfterAnimation;

    public SplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();

        setVisibility(visibilityAfterAnimation);
    }
}
