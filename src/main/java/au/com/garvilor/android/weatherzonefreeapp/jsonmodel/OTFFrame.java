package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for one frame of the radar animator.
 */
public class OTFFrame {
	//The frame image path
	private String image;
	//Time of the frame in epoch milliseconds
	private long timestamp;
	private String timestamp_string;

	public String getImage() {
		return image;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getTimestamp_string() {
		return timestamp_string;
	}
}
