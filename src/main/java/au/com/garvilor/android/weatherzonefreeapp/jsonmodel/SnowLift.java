package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for one lift of a ski resort.
 */
public class SnowLift {
	private String name;
	//"open", "closed", "standby", "hold" or "on hold"
	private String status;

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}
}
