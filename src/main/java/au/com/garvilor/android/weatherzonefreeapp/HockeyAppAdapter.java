/*
 * HockeyApp crash listener that turns on automatic upload, so stored crash reports are sent
 * without asking the user first.
 */
package au.com.garvilor.android.weatherzonefreeapp;

class HockeyAppAdapter extends net.hockeyapp.android.CrashManagerListener {

    final GarvilorActivity activity;

    HockeyAppAdapter(GarvilorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldAutoUploadCrashes() {
        return true;
    }
}
