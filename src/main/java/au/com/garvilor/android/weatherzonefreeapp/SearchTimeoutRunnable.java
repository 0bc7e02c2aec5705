/*
 * Ends the activity's search state only when its current fragment is still tagged SEARCHING. In
 * that case it also removes any pending posts of itself from the activity's handler. Otherwise it
 * does nothing.
 */
package au.com.garvilor.android.weatherzonefreeapp;

class SearchTimeoutRunnable implements Runnable {

    final GarvilorActivity activity;

    SearchTimeoutRunnable(GarvilorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // End the search if it is still running
        if (activity.currentFragment != null && "SEARCHING".equals(activity.currentFragment.getTag())) {
            if (activity.handler != null) {
                activity.handler.removeCallbacks(this);
            }
            activity.setSearchState(false);
        }
    }
}
