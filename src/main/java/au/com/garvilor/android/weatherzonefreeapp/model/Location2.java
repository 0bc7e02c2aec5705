package au.com.garvilor.android.weatherzonefreeapp.model;

/**
 * Plain holder of location text fields. No value is checked, trimmed or derived here.
 */
public class Location2 {
    private String name;
    private String state;
    private String suburb;
    private long timestamp;
    private String url;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    /**
     * timestamp has no getter, so it can be written from outside but never read back.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
