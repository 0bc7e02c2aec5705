package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**
* Logs a failed request and refreshes the fragment's views
*/
class MarineErrorListener implements com.android.volley.Response.ErrorListener {
    final MarineFragment fragment;

    /**
     * @param fragment The host fragment
     */
    MarineErrorListener(MarineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppLog.logError(fragment.getLogTag(), "Error fetching data: " + error.getMessage(), null);
        // Fields from any earlier success remain, so their sections are redrawn. If there are
        // none, every section is hidden.
        fragment.refreshViews();
    }
}
