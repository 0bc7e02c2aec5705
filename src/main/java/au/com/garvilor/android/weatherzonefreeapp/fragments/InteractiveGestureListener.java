/*
 * Gesture callbacks for the radar image view. Only position changes are acted on, and each one
 * asks the fragment to send a position message; touch and scale events are ignored.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

class InteractiveGestureListener implements com.polites.android.GestureImageViewListener {
    final InteractiveRadarFragment owner;

    InteractiveGestureListener(InteractiveRadarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTouch(float startX, float startY) {
    }

    @Override
    public void onScale(float scale) {
    }

    @Override
    public void onPosition(float x, float y) {
        owner.sendPositionMessage();
    }
}
