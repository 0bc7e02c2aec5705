package au.com.garvilor.android.weatherzonefreeapp.views;

/**
 * Helper class for tracking the current expanded state and related UI
 * of a view holder.
 */
class ExpandState {
    int minHeight;
    boolean expanded = false;
    boolean animating = false;
    /**
     * -1 means no height has been recorded yet. HeightAnimation writes it on every frame.
     */
    int currentHeight = -1;
    /**
     * The first child the animation covers; the children above it are hidden while it runs.
     */
    int firstChildPosition;
}
