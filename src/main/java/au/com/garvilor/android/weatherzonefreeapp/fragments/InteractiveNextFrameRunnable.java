/*
 * Advances the interactive radar animation by one frame, wrapping to frame 0 after the last entry
 * in mRadarFrames. It hands the chosen index to a new FrameBitmapLoader task, and does nothing
 * while paused or without a radar view.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.util.Log;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class InteractiveNextFrameRunnable implements Runnable {
    final InteractiveRadarFragment owner;

    InteractiveNextFrameRunnable(InteractiveRadarFragment inOwner) {
        owner = inOwner;
    }

    @Override
    public void run() {
        if (!owner.mPaused && owner.mRadarView != null) {
            int nextFrame = owner.mCurrentFrame + 1;
            AppLog.logDebug(Log.DEBUG, "GarvilorInteractiveRadarFragment", "nextFrame = " + nextFrame);
            AppLog.logDebug(Log.DEBUG, "GarvilorInteractiveRadarFragment", "mRadarFrames size: " + owner.mRadarFrames.size());
            // With 3 frames and mCurrentFrame 2, nextFrame is 3, which exceeds the last index 2,
            // so it wraps to 0.
            if ((owner.mRadarFrames.size() - 1) < nextFrame) {
                nextFrame = 0;
            }
            // Load the frame in the background
            FrameBitmapLoader task = new FrameBitmapLoader(owner, owner.mRadarView, owner.getActivity());
            task.execute(new Integer[]{nextFrame});
        }
    }

}
