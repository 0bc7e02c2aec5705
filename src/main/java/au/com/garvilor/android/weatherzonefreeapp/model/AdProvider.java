package au.com.garvilor.android.weatherzonefreeapp.model;

/**
 * One advertising provider from the ad_providers feed: its numeric code (the provider id), name
 * and priority (lower is tried first).
 */
public class AdProvider {
    private int code;
    private String name;
    private int priority;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * @return the provider id, which is the provider's code
     */
    public int getProviderId() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
