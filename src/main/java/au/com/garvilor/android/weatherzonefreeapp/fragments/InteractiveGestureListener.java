package au.com.garvilor.android.weatherzonefreeapp.fragments;

class InteractiveGestureListener implements com.polites.android.h {
    final InteractiveRadarFragment owner;

    InteractiveGestureListener(InteractiveRadarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(float startX, float startY) {
    }

    @Override
    public void a(float scale) {
    }

    /**
     * Only this callback reacts; the other two callbacks do nothing.
     */
    @Override
    public void b(float x, float y) {
        owner.onImagePositionChanged();
    }
}
