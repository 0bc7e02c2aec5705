/*
 * Holds a parsed almanac for one location as an array of periods and flattens it for display.
 * getValues uses searchPeriod to find the period coded "MTD" and the one coded "Extremes". It asks
 * each for specific elements by three search strings and copies every element it finds into an
 * AlmanacValues, under one of the int keys declared here. A missing period or element just leaves
 * its keys absent, so callers must expect null from AlmanacValues for any key.
 */
package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

public class Almanac {
	/**
	 * These are keys into AlmanacValues. Keys 9 to 12 are the rainfall entries, which
	 * AlmanacValues formats as millimetres; every other key is formatted as a Celsius temperature
	 * there, so a new non-temperature key needs its own case in that switch.
	 */
	public static final int MTD_COLDEST = 1;
	public static final int EXTREME_LOWEST = 2;
	public static final int MTD_AVG_MIN = 3;
	public static final int LONGTERM_AVG_MIN = 4;
	public static final int MTD_HOTTEST = 5;
	public static final int EXTREME_HIGHEST = 6;
	public static final int MTD_AVG_MAX = 7;
	public static final int LONGTERM_AVG_MAX = 8;
	public static final int MTD_RAINFALL = 9;
	public static final int MTD_WETTEST = 10;
	public static final int EXTREME_WETTEST = 11;
	public static final int LONGTERM_AVG_RAINFALL = 12;
	
	private Location related_location;
	private AlmanacPeriod[] periods;
	public Location getRelated_location() {
		return related_location;
	}
	public void setRelated_location(Location related_location) {
		this.related_location = related_location;
	}
	public AlmanacPeriod[] getPeriods() {
		return periods;
	}
	public void setPeriods(AlmanacPeriod[] periods) {
		this.periods = periods;
	}

    /**
     * Returns null when no related location was set, otherwise the name that location carries.
     */
    public String getLocationName() {
        String locationName = null;

        if (related_location != null) {
        	locationName = related_location.getName();
        }

        return locationName;
    }
    
    public AlmanacValues getValues() {
    	AlmanacElement element;
    	AlmanacPeriod mtdPeriod;
    	AlmanacPeriod extremesPeriod;
    	AlmanacValues values = new AlmanacValues();
    	// Each lookup below is independent: a null element skips only its own key. The long-term
    	// averages are read from the MTD period too, so they are absent whenever that period is.
    	mtdPeriod = searchPeriod("MTD");
    	if (mtdPeriod != null) {
    		element = mtdPeriod.searchElement("Temperature", "coldest", "this month");
    		if (element != null) {
    			values.putValue(MTD_COLDEST,element.getValue());
    			values.putDate(MTD_COLDEST, element.getDate());
    		}
    		element = mtdPeriod.searchElement("Temperature", "average min", "this month");
    		if (element != null) {
    			values.putValue(MTD_AVG_MIN,element.getValue());
    			values.putDate(MTD_AVG_MIN, element.getDate());
    		}
    		element = mtdPeriod.searchElement("Temperature", "hottest", "this month");
    		if (element != null) {
    			values.putValue(MTD_HOTTEST,element.getValue());
    			values.putDate(MTD_HOTTEST, element.getDate());
    		}    		
    		element = mtdPeriod.searchElement("Temperature", "average max", "this month");
    		if (element != null) {
    			values.putValue(MTD_AVG_MAX,element.getValue());
    			values.putDate(MTD_AVG_MAX, element.getDate());
    		}
    		element = mtdPeriod.searchElement("Rainfall", "so far", "this month");
    		if (element != null) {
    			values.putValue(MTD_RAINFALL,element.getValue());
    			values.putDate(MTD_RAINFALL, element.getDate());
    		}
    		element = mtdPeriod.searchElement("Rainfall", "wettest", "this month");
    		if (element != null) {
    			values.putValue(MTD_WETTEST,element.getValue());
    			values.putDate(MTD_WETTEST, element.getDate());
    		}
    		element = mtdPeriod.searchElement("Temperature", "average max", "long term");
    		if (element != null) {
    			values.putValue(LONGTERM_AVG_MAX,element.getValue());
    			values.putDate(LONGTERM_AVG_MAX, element.getDate());
    		}
    		element = mtdPeriod.searchElement("Temperature", "average min", "long term");
    		if (element != null) {
    			values.putValue(LONGTERM_AVG_MIN,element.getValue());
    			values.putDate(LONGTERM_AVG_MIN, element.getDate());
    		}
    		element = mtdPeriod.searchElement("Rainfall", "average", "long term");
    		if (element != null) {
    			values.putValue(LONGTERM_AVG_RAINFALL,element.getValue());
    			values.putDate(LONGTERM_AVG_RAINFALL, element.getDate());
    		}    		
    	}    
    	extremesPeriod = searchPeriod("Extremes");
    	if (extremesPeriod != null) {
    		element = extremesPeriod.searchElement("Extreme", "lowest", null);
    		if (element != null) {
    			values.putValue(EXTREME_LOWEST,element.getValue());
    			values.putDate(EXTREME_LOWEST, element.getDate());
    		}
    		element = extremesPeriod.searchElement("Extreme", "highest", null);
    		if (element != null) {
    			values.putValue(EXTREME_HIGHEST,element.getValue());
    			values.putDate(EXTREME_HIGHEST, element.getDate());
    		}
    		element = extremesPeriod.searchElement("Extreme", "wettest", null);
    		if (element != null) {
    			values.putValue(EXTREME_WETTEST,element.getValue());
    			// This key stores the element's year rather than its date, and getFormattedDate
    			// prints only the year for EXTREME_WETTEST.
    			values.putDate(EXTREME_WETTEST, element.getYear());
    		}
    	}
    	
    	return values;
    }
    
    /**
     * A linear scan returns the first period whose code equals the argument, or null when periods
     * is null or nothing matches. code itself must not be null, since equals is called on it. For
     * example, codes ["Extremes", "MTD"] searched with "MTD" return the second entry.
     */
    public AlmanacPeriod searchPeriod(String code) {
        AlmanacPeriod result = null;
        if (this.periods == null) {
            return null;
        }
        for (AlmanacPeriod period: this.periods) {
            if (code.equals(period.getCode())) {
                result = period;
                break;
            }
        }

        return result;
    }	
}
