package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parcelable location. The derived times are UTC calendars whose fields are shifted to show the
 * location's wall-clock time; they are not zoned calendars.
 */
public class GarvilorLocation implements Parcelable {

	private String label;
	private String id;
	private String suburb;
	private String name;
	private String state;
	private float latitude;
	private float longitude;
	private Calendar cachedAt;
	private Calendar updatedAt;
	private boolean current;
	private String postcode;
	private String countryCode;
	private String district;
	private int rank;
	private float radiusKm;
	private float elevation;
	private String displayName;
	private String type;
	private String countryName;
	private float bearing;
	private int iconResource;

	/**
	 * Display text prefers name, then suburb, skipping empty strings, before falling back to
	 * Object's identity text.
	 */
	@Override
	public String toString() {
		if (!TextUtils.isEmpty(name)) {
			return name;
		}
		if (!TextUtils.isEmpty(suburb)) {
			return suburb;
		}
		return super.toString();
	}

	/**
	 * Constructor with type, code and name, e.g. ("mylocation", "mylocation", "My Location").
	 * The code is kept as the location id.
	 */
	public GarvilorLocation(String type, String code, String name) {
		super();
		this.type = type;
		this.id = code;
		this.name = name;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Constructor with no parameters
	 */
	public GarvilorLocation() {
		super();
	}

	/**
	 * @return Location id
	 */
	public final String getId() {
		return id;
	}

	/**
	 * Set Location id
	 * @param id Location id
	 */
	public final void setId(String id) {
		this.id = id;
	}

	/**
	 * @return location suburb
	 */
	public final String getSuburb() {
		return suburb;
	}

	/**
	 * Set location suburb
	 * @param suburb Location suburb
	 */
	public final void setSuburb(String suburb) {
		this.suburb = suburb;
	}

	/**
	 * @return location name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Set location name
	 * @param name Location name
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * @return  Location State
	 */
	public final String getState() {
		return state;
	}

	/**
	 * Set location State
	 * @param state Location State
	 */
	public final void setState(String state) {
		this.state = state;
	}

	/**
	 * @return Location's latitude
	 */
	public final float getLatitude() {
		return latitude;
	}

	/**
	 * Set location's latitude
	 * @param latitude Location's latitude
	 */
	public final void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return Location's longitude
	 */
	public final float getLongitude() {
		return longitude;
	}

	/**
	 * Set location's longitude
	 * @param longitude Location's longitude
	 */
	public final void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public final void setRank(int rank) {
		this.rank = rank;

	}

	public final void setRadiusKm(float radiusKm) {
		this.radiusKm = radiusKm;

	}

	public final void setElevation(float elevation) {
		this.elevation = elevation;

	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;

	}

	/**
	 * A null time clears updatedAt. Otherwise the existing UTC calendar is reused and moved to the
	 * given millisecond.
	 */
	public final void setUpdatedAt(Long time) {
		if (updatedAt == null)
			updatedAt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		if (time != null) {
			updatedAt.setTimeInMillis(time);
		}
		else {
			updatedAt = null;
		}

	}

	public final Calendar getUpdatedAt() {
		return this.updatedAt;
	}

	public final boolean isCurrent() {
		return current;
	}

	public final void markAsCurrent() {
		this.current = true;
	}

	/**
	 * @return the postcode
	 */
	public final String getPostcode() {
		return postcode;
	}

	/**
	 * @param postcode
	 *            the postcode to set
	 */
	public final void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public final void setCountryCode(String countryCode) {
		this.countryCode = countryCode;

	}

	/**
	 * @return the district
	 */
	public final String getDistrict() {
		return district;
	}

	/**
	 * @param district
	 *            the district to set
	 */
	public final void setDistrict(String district) {
		this.district = district;
	}
	/**
	 * @return the Local Time for this location
	 */
	public final Calendar getLocalTime() {
		// Only country code AU (any case) with state nsw, vic, sa, wa, nt, qld or tas picks a
		// named zone. Its offset is taken at the current instant, so daylight saving is included.
		// Anything else, including other AU state codes, uses the longitude estimate. The offset
		// is then added in whole minutes to a UTC calendar.
		Calendar returnValue = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
		long offsetMillis = 0;
		TimeZone myTz = null;
		if ("AU".equalsIgnoreCase(this.countryCode)) {
            if ("nsw".equalsIgnoreCase(this.state)) {
                myTz = TimeZone.getTimeZone("Australia/Sydney");
            } else if ("vic".equalsIgnoreCase(this.state)) {
                myTz = TimeZone.getTimeZone("Australia/Melbourne");
            } else if ("sa".equalsIgnoreCase(this.state)) {
                myTz = TimeZone.getTimeZone("Australia/Adelaide");
            } else if ("wa".equalsIgnoreCase(this.state)) {
                myTz = TimeZone.getTimeZone("Australia/Perth");
            } else if ("nt".equalsIgnoreCase(this.state)) {
                myTz = TimeZone.getTimeZone("Australia/Darwin");
            } else if ("qld".equalsIgnoreCase(this.state)) {
                myTz =TimeZone.getTimeZone("Australia/Brisbane");
            } else if ("tas".equalsIgnoreCase(this.state)) {
                myTz = TimeZone.getTimeZone("Australia/Hobart");
            }
            if (myTz!=null) {
			    offsetMillis = myTz.getOffset(System.currentTimeMillis());
            }
		}

		// without a known time zone the offset is estimated from the longitude (15 degrees per hour)
		if (myTz == null) {
			if (Float.valueOf(this.longitude)!= null) {
				// Example: longitude 150 gives 150 / 15 * 3,600,000 = 36,000,000 ms, which is 10
				// hours. West longitudes give negative offsets.
				offsetMillis = (int) (this.longitude / 15f * 3600000f);
			}else {
				offsetMillis = 3600000 * offsetMillis;
			}
		}

        // Integer division drops the remainder: 36,288,000 ms (longitude 151.2) becomes 604
        // minutes.
        long minutesAhead = offsetMillis/60000;
        returnValue.add(Calendar.MINUTE, (int) minutesAhead);
        return returnValue;
	}

	/**
	 * @return The time that the current day starts in the local timezone. 
	 */
	public final Calendar getStartOfLocalDay() {
		// Midnight of the location's current day, made by zeroing the shifted calendar's time
		// fields. The result carries the same shift as getLocalTime.
		Calendar localTime = getLocalTime();

		localTime.set(Calendar.HOUR_OF_DAY, 0); // sets hour in 0..23 range
		localTime.set(Calendar.MINUTE, 0); // sets minute in 0..59 range
		localTime.set(Calendar.SECOND, 0); // sets seconds in 0..59 range
		localTime.set(Calendar.MILLISECOND, 0); // sets milliseconds in 0..999 range

		// Forces the calendar to recompute from the fields just set, so later add() calls start
		// from the zeroed time.
		localTime.getTimeInMillis();

		return localTime;

	}
    
	/**
	 * @return The time that the current day starts in the local timezone. 
	 */
	public final Date getStartOfLocalDate() {
		Calendar localTime = getStartOfLocalDay();

		return localTime.getTime();

	}

	/** Constructor for the CREATOR to use.
	 * @param in
	 */
	public GarvilorLocation(Parcel in) {
		// Reads fields in the order writeToParcel writes them. The two methods must change
		// together.
		id = in.readString();
		suburb = in.readString();
		name = in.readString();
		state = in.readString();
		postcode = in.readString();
		countryCode = in.readString();
		district = in.readString();
		latitude = in.readFloat();
		longitude = in.readFloat();
		Long time = readTime(in);
		if (cachedAt == null)
			cachedAt = Calendar.getInstance();
		if (time != null) {
			cachedAt.setTimeInMillis(time);
		}
		else {
			cachedAt = null;
		}
		time = readTime(in);
		setUpdatedAt(time);
		// Any positive value restores current. writeToParcel only ever writes 1 or 0.
		int temp = in.readInt();
		if (temp > 0)
			current = true;
		else
			current = false;
		rank = in.readInt();
		radiusKm = in.readFloat();
		elevation = in.readFloat();
		displayName = in.readString();
		type = in.readString();
		countryName = in.readString();
		iconResource = in.readInt();

	}

	private static Long readTime(Parcel in) {
		long t = in.readLong();
		return (t != 0) ? Long.valueOf(t) : null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order is the parcel format read by the Parcel constructor. Null calendars are written
	 * as 0, and current is written as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(suburb);
		dest.writeString(name);
		dest.writeString(state);
		dest.writeString(postcode);
		dest.writeString(countryCode);
		dest.writeString(district);
		dest.writeFloat(latitude);
		dest.writeFloat(longitude);
		dest.writeLong((cachedAt != null) ? cachedAt.getTimeInMillis() : 0);
		dest.writeLong((updatedAt != null) ? updatedAt.getTimeInMillis() : 0);
		if (current == true)
			dest.writeInt(1);
		else
			dest.writeInt(0);

		dest.writeInt(rank);
		dest.writeFloat(radiusKm);
		dest.writeFloat(elevation);
		dest.writeString(displayName);
		dest.writeString(type);
		dest.writeString(countryName);
		dest.writeInt(iconResource);

	}

	public static final Parcelable.Creator CREATOR = new GarvilorLocationCreator();

	/**
	 * A null country code counts as inside Australia. The comparison ignores case.
	 */
	public final boolean isOutsideAustralia() {
		if (countryCode!= null && !"AU".equals(countryCode.toUpperCase())) {
			return true;
		}
		return false;
	}

	/**
	 * @param before
	 * @param after
	 * @return false if the current local time for this location is within 
	 * the defined window, true if the current local time is outside
	 * the window.
	 * 
	 * If the date values are null or have the time values set to 0 (midnight)
	 * this method will default the window to between 6am and 6pm
	 */
	public final boolean isNowWithinWindow(Date before, Date after) {
		// The fields of before and after, read in UTC, must already hold local wall-clock times,
		// because they are compared with the shifted local time. Their day and year are replaced
		// by today's, so only the time of day matters.
		boolean retVal = false;


		Calendar nowLocal = this.getLocalTime();

		if (nowLocal != null) {
			retVal = true;
			Calendar startTimeLocal = null;
			Calendar endTimeLocal = null;


			if (before != null) {
				startTimeLocal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
				startTimeLocal.setTime(before);
			}

			if (after != null) {
				endTimeLocal = Calendar.getInstance( TimeZone.getTimeZone("UTC"), Locale.US);
				endTimeLocal.setTime( after);
			}

			// check for midnight values and suppress 
			if ((startTimeLocal != null) && (endTimeLocal != null)) {

				if (((startTimeLocal.get(Calendar.HOUR_OF_DAY)==0) && (startTimeLocal.get(Calendar.MINUTE) == 0))
						|| ((endTimeLocal.get(Calendar.HOUR_OF_DAY)==0) && (endTimeLocal.get(Calendar.MINUTE) == 0))
						) {
					startTimeLocal = null;
					endTimeLocal = null;
				}
			}

			// set reasonable defaults if none are passed
			if ((startTimeLocal == null) || (endTimeLocal == null) ||  startTimeLocal.equals(endTimeLocal)) {
				// Missing, discarded or equal bounds give a window of 06:00 to 18:00 local time.
				startTimeLocal = this.getStartOfLocalDay();
				endTimeLocal = this.getStartOfLocalDay();
				startTimeLocal.add(Calendar.HOUR_OF_DAY, 6);
				endTimeLocal.add(Calendar.HOUR_OF_DAY, 18);
			}

			// ensure the date fields are all the same as now so we're only comparing hours and minutes
			if ((startTimeLocal != null) && (endTimeLocal != null)) {
				endTimeLocal.set(Calendar.DAY_OF_YEAR, nowLocal.get(Calendar.DAY_OF_YEAR));
				endTimeLocal.set(Calendar.YEAR, nowLocal.get(Calendar.YEAR));
				endTimeLocal.getTime();			

				startTimeLocal.set(Calendar.DAY_OF_YEAR, nowLocal.get(Calendar.DAY_OF_YEAR));
				startTimeLocal.set(Calendar.YEAR, nowLocal.get(Calendar.YEAR));			
				startTimeLocal.getTime();			

			}

			// inside the window gives false, outside gives true
			if (nowLocal.before(endTimeLocal) && nowLocal.after(startTimeLocal)) {
				retVal = false;
			}
			else {
				retVal = true;
			}
		}
		return retVal;
	}



	/**
	 * @return the location type, e.g. "SNOW" or "mylocation"
	 */
	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getLocType() {
		return getType();
	}

	public final String getLocationType() {
		return getType();
	}

	/**
	 * @return the location code, kept as the location id
	 */
	public final String getCode() {
		return id;
	}

	public final void setCode(String code) {
		this.id = code;
	}

	public final String getLocCode() {
		return getCode();
	}

	public final String getLocationCode() {
		return getCode();
	}

	public final String getLocationId() {
		return getCode();
	}

	public final String getLocationName() {
		return getName();
	}

	/**
	 * @return the display name when one was set, otherwise the name
	 */
	public final String getDisplayName() {
		if (!TextUtils.isEmpty(displayName)) {
			return displayName;
		}
		return name;
	}

	public final String getAdministrativeArea() {
		return state;
	}

	public final boolean hasState() {
		return !TextUtils.isEmpty(state);
	}

	/**
	 * @return the region shown after the state, which is the district
	 */
	public final String getRegion() {
		return district;
	}

	public final String getCountry() {
		return countryName;
	}

	public final void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public final void setCountry(String country) {
		setCountryName(country);
	}

	public final boolean isDomestic() {
		return !isOutsideAustralia();
	}

	/**
	 * Observation history and sun times are only published for Australian locations.
	 */
	public final boolean isHistoricalUnavailable() {
		return isOutsideAustralia();
	}

	public final boolean isSunTimesHidden() {
		return isOutsideAustralia();
	}

	public final boolean isCurrentLocation() {
		return isCurrent();
	}

	/**
	 * Sets the time of the position fix this location was found for.
	 */
	public final void setTime(long time) {
		setUpdatedAt(time);
	}

	/**
	 * @return the time set by setTime or setUpdatedAt, or the epoch when it was never set
	 */
	public final Calendar getLastUpdated() {
		if (updatedAt == null) {
			Calendar never = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			never.setTimeInMillis(0);
			return never;
		}
		return updatedAt;
	}

	public final Calendar getLocalCalendar() {
		return getLocalTime();
	}

	public final Date getLocalDate() {
		return getStartOfLocalDate();
	}

	/**
	 * @return the start of the local day, the "today" that GarvilorUtils.getDayLabel compares with
	 */
	public final Calendar getTimeZone() {
		return getStartOfLocalDay();
	}

	/**
	 * @return a drawable resource for the location, or 0 when it has none
	 */
	public final int getIconResource() {
		return iconResource;
	}

	/**
	 * The relative position text (e.g. "12 km NE of ...") is kept as the label.
	 */
	public final void setRelativePosition(String relativePosition) {
		setLabel(relativePosition);
	}

	public final void setDistance(float distance) {
		setRadiusKm(distance);
	}

	public final void setBearing(float bearing) {
		this.bearing = bearing;
	}

}
