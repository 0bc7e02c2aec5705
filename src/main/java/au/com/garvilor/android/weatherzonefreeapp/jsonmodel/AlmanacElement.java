package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.Date;

/**
 * A model class for one almanac value: a temperature in Celsius or a rainfall in mm, with
 * the local day it happened (or the year of a record).
 */
public class AlmanacElement {
	private String type;
	private String name;
	private String period;
	private Double value;
	private Date date;
	private Date year;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getPeriod() {
		return period;
	}

	public Double getValue() {
		return value;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * The year of a record, as 1 January of that year.
	 * @return
	 */
	public Date getYear() {
		return year;
	}
}
