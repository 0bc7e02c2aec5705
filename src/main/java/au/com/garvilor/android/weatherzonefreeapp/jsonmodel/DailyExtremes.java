/*
 * Picks the minimum temperature, maximum temperature and highest gust out of the feed's extremes
 * array by exact type label; each getter delegates to searchExtremes.
 */
package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

public class DailyExtremes {
	private Location related_location;
	private Extreme[] extremes;
	
	public Location getRelated_location() {
		return related_location;
	}
	public void setRelated_location(Location related_location) {
		this.related_location = related_location;
	}
	
	public Extreme[] getExtremes() {
		return extremes;
	}
	public void setExtremes(Extreme[] extremes) {
		this.extremes = extremes;
	}
	
    public Extreme getMinTemp() {
        return searchExtremes("Min temp");
    }

    public Extreme getMaxTemp() {
        return searchExtremes("Max temp");
    }

    public Extreme getHighestGust() {
        return searchExtremes("Highest gust");
    }

    /**
     * Exact, case-sensitive match on the type string. The first match wins, and null means the
     * feed has no extreme of that type.
     */
    private Extreme searchExtremes(String type) {
        Extreme result = null;
        // A feed without an extremes array makes every getter return null rather than throw.
        if (this.extremes == null) {
            return null;
        }
        for (Extreme extreme: this.extremes) {
            // Calling equals on the argument means an extreme whose type is null is skipped, not
            // dereferenced.
            if (type.equals(extreme.getType())) {
                result = extreme;
                break;
            }
        }

        return result;
    }
}
