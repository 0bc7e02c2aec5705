package au.com.garvilor.android.weatherzonefreeapp.model;

/**
 * A location key (type and code) recorded at a moment, e.g. the place nearest a position fix.
 * The time is when the object was made.
 */
public class Coordinates {
    private final String locType;
    private final String locCode;
    private final boolean current;
    private final long time;

    public Coordinates(String locType, String locCode, boolean current) {
        this.locType = locType;
        this.locCode = locCode;
        this.current = current;
        this.time = System.currentTimeMillis();
    }

    public String getLocType() {
        return locType;
    }

    public String getLocCode() {
        return locCode;
    }

    public long getTime() {
        return time;
    }
}
