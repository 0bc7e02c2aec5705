package au.com.garvilor.android.weatherzonefreeapp;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class NielsenErrorListener implements com.a.a.w {

    final GarvilorActivity activity;

    NielsenErrorListener(GarvilorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.a.a.ac error) {
        AppLog.logDebug(3, "GarvilorActivity", "Failed Nielsen response: " + error.getLocalizedMessage());
    }
}
