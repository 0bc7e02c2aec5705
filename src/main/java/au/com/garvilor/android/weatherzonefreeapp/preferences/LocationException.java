package au.com.garvilor.android.weatherzonefreeapp.preferences;

/**
 * Thrown when a location cannot be found or is not fully specified.
 */
public class LocationException extends Exception {
    private static final long serialVersionUID = 1L;

    public LocationException(String message) {
        super(message);
    }
}
