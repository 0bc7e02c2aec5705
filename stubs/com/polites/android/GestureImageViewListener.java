// Stand-in for the listener interface of the GestureImageView library (com.polites.android):
// told of touches, zoom and pan of a GestureImageView.
package com.polites.android;

public interface GestureImageViewListener {

    /** A finger went down at (x, y) in view coordinates. */
    void onTouch(float x, float y);

    /** The image scale changed. */
    void onScale(float scale);

    /** The image centre moved to (x, y) in view coordinates. */
    void onPosition(float x, float y);
}
