/*
 * Runnable that reads the fragment's shared AtomicInteger loading count and sets the radar
 * progress bar's visibility from it; because it touches views it has to run on the UI thread.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.util.Log;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

import au.com.garvilor.android.weatherzoneplus.R;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
 * Keeps the radar progress bar in step with fragment.mLoadingImages. It is visible while the count
 * is above zero and gone at zero or below.
 */
class ProgressBarUpdater implements Runnable
{
    final InteractiveRadarFragment fragment;

    ProgressBarUpdater( InteractiveRadarFragment radarFragment )
    {
        fragment = radarFragment;
    }

    @Override
    public void run()
    {
        View view = fragment.getView();
        // Once the fragment has no view, for example after its view is destroyed, a late run does
        // nothing.
        if( view != null )
        {
            AtomicInteger atomicInt = fragment.mLoadingImages;
            if( atomicInt.get() > 0 )
            {
                AppLog.logDebug(Log.DEBUG, "GarvilorInteractiveRadarFragment", "Count > 0, Setting progress bar: Visible");
                // The lookup is not null-checked, so the fragment's layout must contain
                // radar_progress_bar.
                view.findViewById( R.id.radar_progress_bar ).setVisibility( View.VISIBLE );
            }
            else
            {
                AppLog.logDebug(Log.DEBUG, "GarvilorInteractiveRadarFragment", "Count = 0, Setting progress bar: Gone");
                view.findViewById( R.id.radar_progress_bar ).setVisibility( View.GONE );
            }
        }
    }
}
