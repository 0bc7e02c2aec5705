package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for the frames of one extra layer.
 */
public class OTFExtra {
	private OTFFrame[] frames;

	public OTFFrame[] getFrames() {
		return frames;
	}
}
