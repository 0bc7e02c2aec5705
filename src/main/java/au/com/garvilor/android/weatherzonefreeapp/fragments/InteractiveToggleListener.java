/*
 * Receives the zoom-level dialog result and resets the interactive radar only when the dialog
 * reports an update.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

class InteractiveToggleListener implements ZoomLevelChangeListener{
    final InteractiveRadarFragment owner;

    InteractiveToggleListener(InteractiveRadarFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void onZoomLevelDone(boolean updated) {
        if (updated) {
            owner.resetRadar();
        }
    }
}
