/*
 * Runnable whose run only calls the fragment's scheduleLoadingUpdate, so that call can be passed
 * wherever a Runnable is expected.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

class ViewRefreshRunnable implements Runnable
{
    final InteractiveRadarFragment fragment;

    ViewRefreshRunnable( InteractiveRadarFragment radarFragment )
    {
        fragment = radarFragment;
    }

    @Override
    public void run()
    {
        fragment.scheduleLoadingUpdate();
    }
}
