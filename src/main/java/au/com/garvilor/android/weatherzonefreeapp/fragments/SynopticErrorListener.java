package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class SynopticErrorListener implements com.a.a.w {

    final SynopticFragment fragment;

    SynopticErrorListener(SynopticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.a.a.ac error) {
        AppLog.logError("GarvilorSynopticFragment",
                "Error fetching data: " + error.getMessage(), null);
        // Redraws from any images loaded earlier. If none have loaded yet, nothing on screen
        // changes.
        fragment.refreshImage();
    }

}
