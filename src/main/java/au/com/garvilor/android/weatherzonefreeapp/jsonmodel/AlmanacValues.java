/*
 * Stores almanac numbers and dates in two separate maps keyed by the Almanac constants, and
 * formats them for display. A key can have a value without a date or the reverse, and the getters
 * return null for any key never put.
 */
package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.util.UnitConverter;

import java.util.Date;
import java.util.HashMap;

public class AlmanacValues {
	private HashMap<Integer, Double> valuesMap = new HashMap<Integer, Double>();
	private HashMap<Integer, Date> dateMap = new HashMap<Integer, Date>();
	/**
	 * Putting the same key again replaces the earlier entry, since both maps are plain HashMaps.
	 */
	public void putValue(Integer key ,Double value) {
		this.valuesMap.put(key, value);
	}
	public void putDate(Integer key ,Date date) {
		this.dateMap.put(key, date);
	}
	public Double getValue(Integer key) {
		return this.valuesMap.get(key);
	}
	public Date getDate(Integer key) {
		return this.dateMap.get(key);
	}
    public String getFormattedValue(int key, int tempUnit, int rainfallUnit) {
    	String formattedValue;
    	// Rainfall keys are converted from mm to rainfallUnit. Every other key is treated as a
    	// temperature in Celsius, converted to tempUnit.
    	switch (key) {
    	case Almanac.MTD_RAINFALL:
    	case Almanac.MTD_WETTEST:
    	case Almanac.EXTREME_WETTEST:
    	case Almanac.LONGTERM_AVG_RAINFALL:
    		formattedValue = UnitConverter.formatDistance(this.getValue(key), UnitConverter.DISTANCE_UNIT_MM, rainfallUnit, true);
    		break;
    	default: 
    		formattedValue = UnitConverter.formatTemperature(this.getValue(key), UnitConverter.TEMPERATURE_UNIT_C, tempUnit, true);
    }
    	return formattedValue;
    }
    
	/**
	 * EXTREME_WETTEST holds a year, so it is printed with the "yyyy" pattern; every other key uses
	 * "yyyy-MM-dd". For example, MTD_HOTTEST gives year, month and day, while EXTREME_WETTEST
	 * gives only four year digits.
	 */
	public String getFormattedDate(int key) {
    	String formattedDate;
    	switch (key) {
    	case Almanac.EXTREME_WETTEST:
    		formattedDate = GarvilorUtils.formatDateUtc(this.getDate(key), "yyyy");
    		break;
    	default: 
    		formattedDate = GarvilorUtils.formatDateUtc(this.getDate(key), "yyyy-MM-dd");
    }
    	return formattedDate;
	}
}
