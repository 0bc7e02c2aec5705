package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for the trend of an observation: the change per hour of each reading,
 * null when unknown.
 */
public class Trend {
	private Double temperature;
	private Double dew_point;
	private Double pressure;

	public Double getTemperature() {
		return temperature;
	}

	public Double getDew_point() {
		return dew_point;
	}

	public Double getPressure() {
		return pressure;
	}
}
