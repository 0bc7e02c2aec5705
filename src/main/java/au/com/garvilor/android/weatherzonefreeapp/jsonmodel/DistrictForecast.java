package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.Date;

/**
 * A model class for one day of a district (region) forecast.
 */
public class DistrictForecast {
	//The local day of the forecast (midnight)
	private Date date;
	private String precis;

	public Date getDate() {
		return date;
	}

	public String getPrecis() {
		return precis;
	}
}
