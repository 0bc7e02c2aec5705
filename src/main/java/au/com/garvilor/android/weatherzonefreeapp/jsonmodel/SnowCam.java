package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for one web camera of a ski resort.
 */
public class SnowCam {
	//Image address of the camera
	private String url;

	public String getUrl() {
		return url;
	}
}
