/*
 * Volley success callback for the news request. The response is parsed as a Weather object, and
 * its news part is stored on the fragment before onNewsFetched redraws the list.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class NewsResponseListener implements com.android.volley.Response.Listener<Weather> {
	final NewsFragment fragment;

	NewsResponseListener(NewsFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Forward a parsed news response to the fragment.
	 */
	@Override
	public void onResponse(Weather newsResponse) {
		AppLog.logDebug(1, NewsFragment.TAG, "Successful response for news items");

		// A null news part leaves the fragment's news null, so onNewsFetched draws nothing.
		fragment.news = newsResponse.getNews();
		fragment.onNewsFetched();
	}
}
