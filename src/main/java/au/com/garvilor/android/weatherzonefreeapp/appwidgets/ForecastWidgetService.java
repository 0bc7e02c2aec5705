/*
 * Supplies the forecast widget's collection rows. Each onGetViewFactory call builds a new
 * ForecastRemoteViewsFactory bound to the application context, which reads the widget id from the
 * given intent.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViewsService;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

public class ForecastWidgetService extends RemoteViewsService {

    /** Service for showing the forecast widget. **/
    public ForecastWidgetService() {
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        AppLog.logDebug(Log.DEBUG, "GarvilorForecastWidgetService", "onGetViewFactory()");
        return new ForecastRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
