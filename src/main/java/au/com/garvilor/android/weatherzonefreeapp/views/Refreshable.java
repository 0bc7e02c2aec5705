package au.com.garvilor.android.weatherzonefreeapp.views;

/**
 * Implemented by screens that can be told to reload their content on demand.
 */
public interface Refreshable {

    /**
     * Forces the screen to refresh itself.
     */
    public void refresh();
}
