package au.com.garvilor.android.weatherzonefreeapp;

import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;

/**
 * Callbacks a fragment uses to pass messages, errors, data and results to its host.
 */
public interface FragmentHost {
	void showMessage(String string);

	void handleError(com.a.a.p error);

	void showDetails(WeatherDetails details);

	void onData(Object o);
	
	void onDone();

	void onResult(String accessToken, String tokenType, String refreshToken);
	
	public void setPosition(int position);
}
