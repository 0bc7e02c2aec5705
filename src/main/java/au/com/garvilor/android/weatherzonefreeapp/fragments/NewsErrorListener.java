/*
 * Volley error callback for the news request. It logs the message under the news tag and still
 * calls onNewsFetched, which redraws only if the fragment already holds news from an earlier
 * response.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class NewsErrorListener implements com.android.volley.Response.ErrorListener {
	final NewsFragment fragment;

	NewsErrorListener(NewsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Log a request error and notify the fragment.
	 */
	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		final String errorMessage = error.getMessage();
		AppLog.logError(NewsFragment.TAG,
				"Error fetching data: " + errorMessage,
				null);

		fragment.onNewsFetched();
	}
}
