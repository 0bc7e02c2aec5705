package au.com.garvilor.android.weatherzonefreeapp.preferences;

/**
 * Thrown when a weather feed cannot be read or parsed into forecasts.
 */
public class ForecastException extends Exception {
    private static final long serialVersionUID = 1L;

    public ForecastException(String message) {
        super(message);
    }
}
