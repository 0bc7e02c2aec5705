/*
 * A Volley success callback that replaces SynopticFragment's images with the response's images. It
 * then redraws at the fragment's current index. A null images array makes loadImage a no-op.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class SynopticWeatherListener implements com.android.volley.Response.Listener<Weather> {

    final SynopticFragment fragment;

    SynopticWeatherListener(SynopticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Weather r) {
        AppLog.logDebug(1, "GarvilorSynopticFragment",
                "Successful response for synoptic metadata");
        fragment.images = r.getImages();
        fragment.refreshImage();
    }

}
