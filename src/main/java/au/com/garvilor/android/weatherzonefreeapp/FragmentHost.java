/*
 * Callbacks that a fragment's host provides: showing messages, errors and weather details,
 * queueing Volley requests and cancelling them by tag, analytics tracking, section titles, tab
 * selection and refreshing data.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;

public interface FragmentHost {
	void showMessage(String string);

	void handleError(com.android.volley.VolleyError error);

	void showDetails(WeatherDetails details);

	void onData(Object o);
	
	void onDone();

	void onResult(String accessToken, String tokenType, String refreshToken);
	
	public void setPosition(int position);

	void addRequest(com.android.volley.Request<?> request);

	void cancelRequests(Object tag);

	void trackScreen(String screenName);

	void trackEvent(String category, String action, String label);

	void setSectionTitle(String title);

	void selectTab(int tab);

	void refreshData();
}
