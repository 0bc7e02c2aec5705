/*
 * Shows the map viewer's progress bar while any tiles or requests are pending, and hides it when
 * their combined count is zero. Nothing happens before the progress bar exists.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;

class ZoomControlVisibilityUpdater implements Runnable {
    final GisViewerFragment owner;

    ZoomControlVisibilityUpdater(GisViewerFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void run() {
        if (owner.progressBar != null) {
            if ((owner.pendingTileCount.get() + owner.pendingRequestCount.get()) > 0) {
                owner.progressBar.setVisibility(View.VISIBLE);
            }
            else {
                owner.progressBar.setVisibility(View.GONE);
            }
        }
    }

}
