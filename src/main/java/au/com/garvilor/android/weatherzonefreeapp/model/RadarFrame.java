/*
 * Holds a name, state, suburb, description and url, a millisecond timestamp, and four image
 * strings for the radar, lightning, obf and satellite layers. Each image string is set by its own
 * setter and read back through the matching get...Url method. As a radar frame, the url field also
 * carries the timestamp text.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

public class RadarFrame {
    private String name;
    private String state;
    private String suburb;
    /**
     * Set through setTimestamp; no method here reads it back.
     */
    private long timestamp;
    private String url;
    private String description;
    private String radarImage;
    private String lightningImage;
    private String obfImage;
    private String satelliteImage;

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

    /**
     * As a radar frame: the timestamp text is kept as the url, which the radar screen shows.
     */
    public void setTimestampString(String timestampString) {
        // setUrl and setTimestampString write the same field, so getUrl returns whichever was
        // called last.
        this.url = timestampString;
    }

    // As a radar frame: the image of each layer as the animator gives it (its url).
    public void setRadarImage(String radarImage) {
        this.radarImage = radarImage;
    }

    public String getRadarUrl() {
        // Returns the string given to setRadarImage, or null if it was never set.
        return radarImage;
    }

    public void setLightningImage(String lightningImage) {
        this.lightningImage = lightningImage;
    }

    public String getLightningUrl() {
        // Returns the string given to setLightningImage, or null if it was never set.
        return lightningImage;
    }

    public void setObfImage(String obfImage) {
        this.obfImage = obfImage;
    }

    public String getObfUrl() {
        // Returns the string given to setObfImage, or null if it was never set.
        return obfImage;
    }

    public void setSatelliteImage(String satelliteImage) {
        this.satelliteImage = satelliteImage;
    }

    public String getSatelliteUrl() {
        // Returns the string given to setSatelliteImage, or null if it was never set.
        return satelliteImage;
    }
}
