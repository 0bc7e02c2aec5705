package au.com.garvilor.android.weatherzonelib.jsonmodel;

import au.com.garvilor.android.weatherzonelib.logging.DisplayUtils;
import au.com.garvilor.android.weatherzonelib.logging.TemperatureConverter;

import java.util.Date;
import java.util.HashMap;

/**
 * Values and dates are kept in separate maps, so a key can have one without the other. A missing
 * key gives null.
 */
public class AlmanacValues {
	private HashMap<Integer, Double> valuesMap = new HashMap<Integer, Double>();
	private HashMap<Integer, Date> dateMap = new HashMap<Integer, Date>();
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
    public String getFormattedValue(int key, int tempDecimals, int rainfallDecimals) {
    	String formattedValue;
    	// Rainfall keys use rainfallDecimals and the three-argument format. Every other key is
    	// treated as a temperature.
    	switch (key) {
    	case Almanac.MTD_RAINFALL:
    	case Almanac.MTD_WETTEST:
    	case Almanac.EXTREME_WETTEST:
    	case Almanac.LONGTERM_AVG_RAINFALL:
    		formattedValue = TemperatureConverter.format(this.getValue(key), rainfallDecimals, true);
    		break;
    	default: 
    		formattedValue = TemperatureConverter.format(this.getValue(key), tempDecimals, true, false);
    }
    	return formattedValue;
    }
    
	public String getFormattedDate(int key) {
    	String formattedDate;
    	switch (key) {
    	case Almanac.EXTREME_WETTEST:
    		formattedDate = DisplayUtils.formatDate(this.getDate(key), "yyyy");
    		break;
    	default: 
    		formattedDate = DisplayUtils.formatDate(this.getDate(key), "yyyy-MM-dd");
    }
    	return formattedDate;
	}
}
