package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;

import java.util.Date;

/**
 * A model class for one day's observations. Temperatures are in Celsius, rainfall in mm;
 * a missing value is null or -999.
 */
public class DailyObservation {
	//The local day (midnight)
	private Date date;
	private Double min;
	private Double max;
	//Difference from the long-term average
	private Double min_anomaly;
	private Double max_anomaly;
	private Double rainfall;

	public Date getDate() {
		return date;
	}

	public Double getMin() {
		return min;
	}

	/**
	 * The minimum converted to the given temperature unit, or null when missing.
	 * @param temperatureUnit
	 * @return
	 */
	public Double getMin(int temperatureUnit) {
		return UnitConverter.convertTemperature(min, UnitConverter.TEMPERATURE_UNIT_C, temperatureUnit);
	}

	public Double getMax() {
		return max;
	}

	/**
	 * The maximum converted to the given temperature unit, or null when missing.
	 * @param temperatureUnit
	 * @return
	 */
	public Double getMax(int temperatureUnit) {
		return UnitConverter.convertTemperature(max, UnitConverter.TEMPERATURE_UNIT_C, temperatureUnit);
	}

	public Double getMin_anomaly() {
		return min_anomaly;
	}

	public Double getMax_anomaly() {
		return max_anomaly;
	}

	public Double getRainfall() {
		return rainfall;
	}

	/**
	 * The rainfall converted from mm to the given distance unit; -999 when missing.
	 * @param distanceUnit
	 * @return
	 */
	public double getRainfall(int distanceUnit) {
		if (rainfall == null || rainfall == -999) {
			return -999;
		}
		return UnitConverter.convertDistance(rainfall, UnitConverter.DISTANCE_UNIT_MM, distanceUnit);
	}
}
