/*
 * Holds one weather warning and carries it between Android components as a Parcelable. Issue and
 * expiry times arrive as strings without a zone, are parsed as UTC and kept in Calendars. The zone
 * name from the feed is only stored and handed back by getLocalTimezone; it is never applied to
 * the times. Setters and getters named after feed elements (setId, setShortText, setLongText,
 * setExpireTime) map onto the same fields. writeToParcel and Warning(Parcel) move twelve fields in
 * one order, with an absent time written as zero.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Warning implements Parcelable{

	private String warningId;
	private String title;
	private String type;
	private String area;
	private String summary;
	private Calendar issueTime;
	private Calendar expiryTime;
	private String state;
	private String url;
	private String imageUrl;
	private String typeCode;
	/**
	 * Zone name string from the feed; the Calendars stay in UTC regardless of it.
	 */
	private String timeZone;
	public final String getSummary() {
		return summary;
	}
	public final Calendar getExpiryTime() {
		return expiryTime;
	}
	public final String getWarningId() {
		return warningId;
	}
	public final Calendar getIssueTime() {
		return issueTime;
	}
	public final String getArea() {
		return area;
	}
	public final String getUrl() {
		return url;
	}
	public final String getState() {
		return state;
	}
	public final String getTitle() {
		return title;
	}
	public final String getImageUrl() {
		return imageUrl;
	}
	public final String getType() {
		return type;
	}
	public final void setExpiryTime(String expiryTime) throws ParseException {
		// A null string keeps any earlier expiry.
		if (expiryTime!=null) {
			// An existing Calendar is changed in place, so callers holding it from getExpiryTime
			// or getExpireTimeLocal see the new value.
			if (this.expiryTime == null){
				this.expiryTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			}
			// Reads date and time to the second with no zone part; the zone is forced to UTC
			// below.
			SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				this.expiryTime.setTime(sdf.parse(expiryTime));
			} catch (ParseException e) {
				// Cleared before rethrowing, so a failed parse never leaves the previous time in
				// place.
				this.expiryTime = null;
				throw e;
			}
		}
		
	}
	public final void setWarningId(String warningId) {
		this.warningId = warningId;
	}
	/**
	 * Same rules as setExpiryTime: null is ignored, the Calendar is reused, and a bad string
	 * clears the field and rethrows.
	 */
	public final void setIssueTime(String issueTime) throws ParseException {
		if (issueTime!=null) {
			if (this.issueTime == null){
				this.issueTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			}
			SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				this.issueTime.setTime(sdf.parse(issueTime));
			} catch (ParseException e) {
				this.issueTime = null;
				throw e;
			}
		}
	}
	public final void setArea(String area) {
		this.area = area;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final void setState(String state) {
		this.state = state;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public final void setType(String type) {
		this.type = type;
	}
	public Warning () {
		super();
	}


	public final static Parcelable.Creator CREATOR = new WarningCreator();
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(warningId);
		dest.writeString(title);
		dest.writeString(type);
		dest.writeString(area);
		dest.writeString(summary);
		// Zero stands for no time because writeLong cannot carry null. Warning(Parcel) turns zero
		// back into null, so a time of exactly zero milliseconds also comes back as null.
		dest.writeLong((issueTime!=null)?issueTime.getTimeInMillis():0L);
		dest.writeLong((expiryTime!=null)?expiryTime.getTimeInMillis():0L);
		dest.writeString(state);
		dest.writeString(url);
		dest.writeString(imageUrl);
		dest.writeString(typeCode);
		dest.writeString(timeZone);
	}

	public final void setId(String id) {
		setWarningId(id);
	}

	public final String getBomId() {
		return warningId;
	}

	public final void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public final String getTypeCode() {
		return typeCode;
	}

	/**
	 * @param timeZone the zone name the local times are given in, e.g. "EST"
	 */
	public final void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Returns the zone name, not a TimeZone, and nothing here converts the times with it.
	 */
	public final String getLocalTimezone() {
		return timeZone;
	}

	/**
	 * The same Calendar as getIssueTime, in UTC, not a copy moved to the stored zone.
	 */
	public final Calendar getIssueTimeLocal() {
		return issueTime;
	}

	public final void setExpireTime(String expireTime) throws ParseException {
		setExpiryTime(expireTime);
	}

	public final Calendar getExpireTimeLocal() {
		return expiryTime;
	}

	/**
	 * The short text is kept as the title and the long text as the summary.
	 */
	public final void setShortText(String shortText) {
		setTitle(shortText);
	}

	public final String getShortText() {
		return title;
	}

	public final void setLongText(String longText) {
		// Writes the summary field directly, so getSummary and getLongText return the same text.
		this.summary = longText;
	}

	public final String getLongText() {
		return summary;
	}

	/**
	 * @return the weekday name of the issue time (local wall-clock fields, read in UTC), or null
	 */
	public final String getDayName() {
		if (issueTime == null) {
			return null;
		}
		// The US locale keeps weekday names in English on any device.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(issueTime.getTime());
	}
	
	/** Constructor for the CREATOR to use.
	 * - the ordering of the values below are important - it must be the same order as the one in the writeToParcel method above
	 * @param in
	 */
	public Warning(Parcel in){
		warningId = in.readString();
		title = in.readString();
		type = in.readString();
		area = in.readString();
		summary = in.readString();
		Long time = in.readLong();
		// Always true on a new object; the Calendar made here is dropped below when the time read
		// is zero.
		if (issueTime == null)
			issueTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		if (time != 0L) {
			issueTime.setTimeInMillis( time);
		}
		else {
			issueTime = null;
		}
		time = in.readLong();
		if (expiryTime == null)
			expiryTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		if (time != 0L) {
			expiryTime.setTimeInMillis( time);
		}
		else {
			expiryTime = null;
		}
		state = in.readString();
		url = in.readString();
		imageUrl = in.readString();
		typeCode = in.readString();
		timeZone = in.readString();
	}
}
