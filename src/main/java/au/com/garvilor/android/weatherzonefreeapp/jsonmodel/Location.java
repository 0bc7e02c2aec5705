package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import android.os.Parcel;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A model class for a place as the JSON feed names it: the related_location of most
 * models, and the base of WeatherDetails.
 */
public class Location {
	private String code;
	private String type;
	private String name;
	private String state;
	//IANA time zone id of the place, e.g. Australia/Sydney
	private String tz;

	public Location() {
	}

	/**
	 * Reads the place fields in the order code, type, name, state, tz.
	 * @param in
	 */
	public Location(Parcel in) {
		code = in.readString();
		type = in.readString();
		name = in.readString();
		state = in.readString();
		tz = in.readString();
	}

	/**
	 * The location code used in URLs
	 * @return
	 */
	public String getCode() {
		return code;
	}

	/**
	 * The location type code, e.g. "STATE" for a whole state
	 * @return
	 */
	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/**
	 * Local midnight of today at this place, as a UTC calendar whose fields read as the
	 * local clock (the same convention as the feed's local times). A missing or unknown
	 * time zone counts as UTC.
	 * @return
	 */
	public Calendar getLocalCurrentDate() {
		TimeZone zone = TimeZone.getTimeZone(tz != null ? tz : "UTC");
		long now = System.currentTimeMillis();
		Calendar localDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
		localDate.setTimeInMillis(now + zone.getOffset(now));
		localDate.set(Calendar.HOUR_OF_DAY, 0);
		localDate.set(Calendar.MINUTE, 0);
		localDate.set(Calendar.SECOND, 0);
		localDate.set(Calendar.MILLISECOND, 0);
		// Forces the fields just set to be computed before the calendar is compared.
		localDate.getTimeInMillis();
		return localDate;
	}
}
