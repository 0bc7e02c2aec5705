package au.com.garvilor.android.weatherzoneplus;

import android.app.Application;

/**
 * Application object for Garvilor Plus. This is initialized when the app loads, and is static for the lifetime of
 * each instance of the app.
 *
 */
public class GarvilorPlus extends Application
  {
    @Override
    public void onCreate()
      {
        // Android requires this superclass call; no other startup work is done here.
        super.onCreate();
    }
}
