package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import java.util.Date;

/**
 * A model class for an image of a location's feed: a synoptic chart or a radar.
 */
public class Images {
	private Location related_location;
	private String url;
	private String text;
	//The local time the image is valid for
	private Date valid_time;

	public Location getRelated_location() {
		return related_location;
	}

	public String getUrl() {
		return url;
	}

	public String getText() {
		return text;
	}

	public Date getValid_time() {
		return valid_time;
	}
}
