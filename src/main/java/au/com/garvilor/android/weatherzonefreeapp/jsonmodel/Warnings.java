package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for the warnings current at a location.
 */
public class Warnings {
	private Warning[] current_warnings;

	public Warning[] getCurrent_warnings() {
		return current_warnings;
	}

	/**
	 * The number of current warnings; 0 when there are none.
	 * @return
	 */
	public int getCount() {
		return (current_warnings != null ? current_warnings.length : 0);
	}
}
