package au.com.garvilor.android.weatherzonefreeapp.views;

import android.graphics.Rect;

/**
 * Implemented by classes that want to be notified when the bounds of a view
 * change.
 */
public interface BoundsListener {

    /**
     * Will be called when the bounds of the view that is being listened on have
     * changed.
     * 
     * @param visibleBounds Bounds that describes the part of the view that is
     *            presently visible to the screen.
     */
    public void onBoundsChanged(Rect visibleBounds);
}
