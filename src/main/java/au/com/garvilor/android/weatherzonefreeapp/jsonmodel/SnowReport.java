package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for the current snow report of a ski resort. Depths are in cm.
 */
public class SnowReport {
	private String resort_summary;
	private String snow_conditions;
	private String road_conditions;
	private String snow_cover;
	private double average_snow_depth;
	private double new_snow_depth;
	private int lifts_open;
	private SnowLift[] lifts;
	private SnowCam[] cams;

	public String getResort_summary() {
		return resort_summary;
	}

	public String getSnow_conditions() {
		return snow_conditions;
	}

	public String getRoad_conditions() {
		return road_conditions;
	}

	public String getSnow_cover() {
		return snow_cover;
	}

	public double getAverage_snow_depth() {
		return average_snow_depth;
	}

	public double getNew_snow_depth() {
		return new_snow_depth;
	}

	public int getLifts_open() {
		return lifts_open;
	}

	public SnowLift[] getLifts() {
		return lifts;
	}

	/**
	 * The number of lifts listed; 0 when there are none.
	 * @return
	 */
	public int getLiftCount() {
		return (lifts != null ? lifts.length : 0);
	}

	public SnowCam[] getCams() {
		return cams;
	}
}
