package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;

/**
 * A model class for representing a set of part-day point forecasts.
 *
 */

public class PartDayForecasts {
	
	//The location to which this set of forecasts relates
	private Location related_location;
	private String type;
	private String detail_level;
	//An array of point forecasts.
	private PointForecast[] forecasts;
	
	/**
	 * Get the location to which this set of forecasts relate.
	 * @return
	 */
	public Location getRelated_location() {
		return related_location;
	}
	
	/**
	 * set the location to which this set of forecasts relate.
	 * @param related_location
	 */
	public void setRelated_location(Location related_location) {
		this.related_location = related_location;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getDetail_level() {
		return detail_level;
	}
	
	public void setDetail_level(String detail_level) {
		this.detail_level = detail_level;
	}
	
	/**
	 * An array of PointForecast data objects
	 * @return
	 */
	public PointForecast[] getForecasts() {
		return forecasts;
	}
	
	/**
	 * set a collection of point forecasts
	 * @param forecasts
	 */
	public void setForecasts(PointForecast[] forecasts) {
		this.forecasts = forecasts;
	}

	/**
	 * The number of point forecasts; 0 when the array is missing.
	 */
	public int getCount() {
		return (forecasts != null ? forecasts.length : 0);
	}

	/**
	 * Index 0 is treated as the latest forecast. A missing or empty array gives "" rather than
	 * null.
	 */
	public String getLatestIconFilename() {
		if (forecasts != null && forecasts.length > 0) {
			return forecasts[0].getIcon_filename();
		}
		else
		{
			return "";
		}
	}
	
	public String getLatestIconString() {
		// Removes ".gif" and ".png" anywhere in the name, so "sunny.png" becomes "sunny".
		return getLatestIconFilename().replace(".gif", "").replace(".png", "");
	}

	public String getLocationName()	{
		if (related_location != null) {
			return related_location.getName();
		} else {
			return null;
		}
	}

	/**
	 * Get the minimum and maximum temperature over the first intervals forecasts,
	 * widened by 2 degrees and rounded outward to multiples of 5
	 */
	public Integer[] getTemperatureRange(int intervals, int temperatureScale) {
		if (forecasts != null) {
			// Sentinels for the scan. With no readings (intervals <= 0 or an empty array) they
			// survive, giving {95, -95} with the minimum above the maximum.
			int min = 100;
			int max = -100;
			int count = intervals;
			if (count >= forecasts.length) {
				count = forecasts.length;
			}
			for (int i = 0; i < count; i++) {
				int thisValue = forecasts[i].getTemperature(temperatureScale);

				if (thisValue < min) {
					min = thisValue;
				}
				if (thisValue > max) {
					max = thisValue;
				}
			}
			min = min - 2;
			max = max + 2;
			Integer minMax[] = new Integer[] {min, max};
			// The +100 offset keeps the sum positive for values above -100, so integer division
			// rounds down. The maximum rounds up, and an exact multiple moves up a further 5.
			// Readings 18 to 23 give 16 and 25, then {15, 30}.
			minMax[0] = ((Math.round(minMax[0] + 100)) / 5 * 5) - 100 ;
			minMax[1] = ((Math.round(minMax[1] + 105)) / 5 * 5) - 100 ;
			return minMax;
		} else {
			return null;
		}
	}

}
