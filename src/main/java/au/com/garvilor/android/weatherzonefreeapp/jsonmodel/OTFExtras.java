package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

/**
 * A model class for the animator's extra layers: lightning, OBF and satellite.
 */
public class OTFExtras {
	private OTFExtra lig;
	private OTFExtra obf;
	private OTFExtra sat;

	public OTFExtra getLig() {
		return lig;
	}

	public OTFExtra getObf() {
		return obf;
	}

	public OTFExtra getSat() {
		return sat;
	}
}
