/*
 * Handles position messages by placing the position indicator. Each message's arg1 and arg2 become
 * the indicator's left and top margins in pixels, with no gravity, so the values are offsets from
 * the parent's top-left corner.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class InteractiveMarkerHandler extends Handler {
    final InteractiveRadarFragment owner;

    InteractiveMarkerHandler(InteractiveRadarFragment inOwner) {
        super();
        owner = inOwner;
    }
    @Override
    public void handleMessage(Message msg) {
        int x = msg.arg1;
        int y = msg.arg2;
        FrameLayout.LayoutParams layoutParams;
        if (owner.mPositionIndicator != null) {
            // Copying the indicator's current params keeps its size. The wrap-content fallback
            // only builds params, because nothing is applied when the indicator is null.
            layoutParams = new FrameLayout.LayoutParams(owner.mPositionIndicator.getLayoutParams());
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.setMargins(x, y, 0, 0);
        layoutParams.gravity = Gravity.NO_GRAVITY;
        if (owner.mPositionIndicator != null) {
            owner.mPositionIndicator.setLayoutParams(layoutParams);
        }
    }
}
