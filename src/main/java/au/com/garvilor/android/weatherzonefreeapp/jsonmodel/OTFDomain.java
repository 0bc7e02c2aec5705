package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for the bounds of the animator's map: origin x, y and width, height.
 */
public class OTFDomain {
	private double x;
	private double y;
	private double w;
	private double h;

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getW() {
		return w;
	}

	public double getH() {
		return h;
	}
}
