/*
 * Waits until a SlideAnimation's view has a nonzero height, then stores it, computes the margins,
 * applies the start margin and unregisters itself.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.view.ViewTreeObserver;

class HeightPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final SlideAnimation owner;

    HeightPreDrawListener(SlideAnimation owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        if (owner.view.getHeight() != 0) {
            owner.viewHeight = owner.view.getHeight();
            owner.computeMargins();
            owner.applyMargin(0);
            owner.view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // Returning false cancels each draw pass this listener sees.
        return false;
    }
}
