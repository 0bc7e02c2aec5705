/*
 * Fetches weather data for one place from a web service in the background and stores it in the
 * app's content cache. onHandleIntent routes action 3 to fetchForecastUpdate and action 5 to
 * fetchHistoricalObs. Each of those first asks shouldUpdate whether the newest cached row for the
 * place is at least three minutes old. If so, it downloads one XML string, parses it several times
 * with different SAX handlers and writes each result through CacheWriter. After a download, a
 * result Message goes to an optional Messenger from the intent and content observers are notified;
 * a completion broadcast follows whether or not a download ran.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.model.AdProvider;
import au.com.garvilor.android.weatherzonefreeapp.model.Alert;
import au.com.garvilor.android.weatherzonefreeapp.model.AlmanacEntry;
import au.com.garvilor.android.weatherzonefreeapp.model.Conditions;
import au.com.garvilor.android.weatherzonefreeapp.model.ConditionsTimeComparator;
import au.com.garvilor.android.weatherzonefreeapp.model.DailyObs;
import au.com.garvilor.android.weatherzonefreeapp.model.DistrictForecast;
import au.com.garvilor.android.weatherzonefreeapp.model.ForecastDay;
import au.com.garvilor.android.weatherzonefreeapp.model.Forecast;
import au.com.garvilor.android.weatherzonefreeapp.model.ForecastSummary;
import au.com.garvilor.android.weatherzonefreeapp.model.News;
import au.com.garvilor.android.weatherzonefreeapp.model.PointForecast;
import au.com.garvilor.android.weatherzonefreeapp.model.Radar;
import au.com.garvilor.android.weatherzonefreeapp.model.Warning;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorWebserviceUrls;
import au.com.garvilor.android.weatherzonefreeapp.parser.AdProviderHandler;
import au.com.garvilor.android.weatherzonefreeapp.parser.ForecastXmlHandler;
import au.com.garvilor.android.weatherzonefreeapp.parser.HistoricalObsHandler;
import au.com.garvilor.android.weatherzonefreeapp.parser.MarineForecastHandler;
import au.com.garvilor.android.weatherzonefreeapp.parser.NewsHandler;
import au.com.garvilor.android.weatherzonefreeapp.parser.PointForecastHandler;
import au.com.garvilor.android.weatherzonefreeapp.parser.RadarXmlHandler;
import au.com.garvilor.android.weatherzonefreeapp.parser.TidesXmlHandler;
import au.com.garvilor.android.weatherzonefreeapp.parser.WarningsXmlHandler;
import au.com.garvilor.android.weatherzonefreeapp.parser.GarvilorAlmanacHandler;
import au.com.garvilor.android.weatherzonefreeapp.parser.GarvilorConditionsHandler;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.preferences.CacheWriter;
import au.com.garvilor.android.weatherzonefreeapp.preferences.ForecastException;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzonefreeapp.util.WidgetActions;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * As an IntentService, onHandleIntent runs for each intent on a single worker thread, one intent
 * after another, so the fetch methods run off the main thread and do not overlap within one
 * service instance.
 */
public class GarvilorService extends IntentService {

    private String cachedKey = null;
    /**
     * Built in onCreate with a 10 000 ms connect timeout and a 10 000 ms read timeout, and shut
     * down in onDestroy, so it is non-null only between those two callbacks.
     */
    HttpClient httpClient = null;

    public GarvilorService() {
        super("GarvilorService");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        httpClient = new DefaultHttpClient(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having set httpClient; before that the field is null.
        httpClient.getConnectionManager().shutdown();
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // An intent without extras does nothing: no fetch, no reply and no broadcast.
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // A missing action key reads as 0 and falls to the default branch; only 3 (forecast
            // update) and 5 (historical observations) start any work.
            int action = extras.getInt("au.com.garvilor.android.weatherzonelib.KEY_ACTION");

            // The Messenger is optional; both fetch methods skip the reply when it is null.
            Messenger messenger = (Messenger) extras.get("au.com.garvilor.android.extras.EXTRA_MESSENGER");

            switch (action) {

                case 3:
                    fetchForecastUpdate(messenger, extras);
                    break;
                case 5:
                    fetchHistoricalObs(messenger, extras);
                    break;
                default:
                    break;
            }

        }
    }



    /**
     * Refreshes historical observations, almanac, extremes and daily observations for the place in
     * the KEY_LOCATION extra. Without a location it returns with no reply and no broadcast. With a
     * location it ends by broadcasting the historical-complete action, whether or not shouldUpdate
     * let the download run.
     */
    public void fetchHistoricalObs(Messenger messenger, Bundle data) {
        GarvilorLocation location = null;

        if (data != null) {
            location = (GarvilorLocation)data.getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
        }

        if (location != null) {

            // Action type 5 makes shouldUpdate look at the newest cached historical observation
            // row for this place.
            if (shouldUpdate(location, 5)) {
                String locationName = location.getLocationName();
                String state = location.getState();

                Exception exception = null;
                boolean performanceLogError = false;

                // The request URL is built from the display name and state, while the cache rows
                // written below are keyed by place type and code.
                URI webserviceURI = GarvilorWebserviceUrls.getHistoricalObsUri(this.getApplicationContext(), locationName, state);
                AppLog.logDebug(Log.VERBOSE, "GarvilorService", webserviceURI.toString());


                // ForecastException is treated as an expected data gap; network and parse failures
                // are flagged as performance errors. Both are logged through logError.
                try {
                    NetworkRequest request = new NetworkRequest(this, webserviceURI);
                    String response = request.execute();
                    // The cache is keyed by place type and code, as the provider's paths are.
                    parseAndCacheObs(response, location.getLocationType(), location.getLocationCode());
                } catch (ForecastException e2) {
                    exception = e2;
                    performanceLogError = false;
                } catch (IOException | ParserConfigurationException | SAXException e2) {
                    exception = e2;
                    performanceLogError = true;
                }

                // Message.obtain takes a Message from the shared pool rather than allocating one
                // each time.
                Message msg = Message.obtain();

                // The reply carries the caller's own request bundle back as its data. arg1 4 marks
                // a historical reply, and arg2 is 1 on success or 0 when either catch branch above
                // ran.
                msg.setData(data);
                msg.arg1 = 4;
                if (exception == null) {
                    msg.arg2 = 1;

                } else {
                    if (!performanceLogError) {
                        AppLog.logError("GarvilorService", exception.getMessage(), exception);
                    } else if (performanceLogError) {
                        AppLog.logError("GarvilorService", exception.getMessage(), exception);
                    }
                    msg.arg2 = 0;
                }


                if (messenger != null) {
                    try {
                        AppLog.logDebug(Log.VERBOSE, "GarvilorService", "Sending message to indicate historical obs data has been returned from webservice");
                        // A RemoteException means the receiving side is gone; it is only logged,
                        // and the notifications and broadcast below still go out.
                        messenger.send(msg);

                    } catch (RemoteException e) {
                        AppLog.logError("GarvilorService", "Exception sending message", e);

                    }
                }

                // Observers of all four tables that parseAndCacheObs writes are told to requery,
                // even after a failed fetch, in which case they read the cache as it was before.
                getContentResolver().notifyChange(GarvilorUtils.getHistoricalObsUri(getApplicationContext()), null);
                getContentResolver().notifyChange(GarvilorUtils.getAlmanacUri(getApplicationContext()), null);
                getContentResolver().notifyChange(GarvilorUtils.getExtremesUri(getApplicationContext()), null);
                getContentResolver().notifyChange(GarvilorUtils.getDailyObsUri(getApplicationContext()), null);
            }
            else {
                // Throttled case: no Message is sent and no observers are notified, so the
                // broadcast below is the only signal that the request finished.
                AppLog.logDebug(Log.DEBUG, "GarvilorService", "We did not fetch any new historical data. Need to send a broadcast.");
            }

            Intent intentNotify = new Intent();
            // The broadcast carries the same location under KEY_LOCATION, so receivers can tell
            // which place completed.
            intentNotify.setAction(WidgetActions.getUpdateHistoricalCompleteAction(getApplicationContext()));
            intentNotify.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", location);
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Sending broadcast: update historical complete: " + location.getLocationName() + ", " + location.getState());
            sendBroadcast(intentNotify);

            }
        }

    /**
     * Decides whether to download. The result is true when no cached row exists for the place or
     * the newest row's update_time is at least three minutes old. It is false when that row is
     * newer, or when actionType is neither 3 nor 5. Example: an update_time of 1 000 000 ms gives
     * a cut-off of 1 180 000 ms, so a current time of 1 100 000 returns false and 1 180 000 or
     * later returns true.
     */
    private boolean shouldUpdate(GarvilorLocation location, int actionType) {
        Uri uri = null;
        Cursor query = null;
        boolean result = false;


        // Forecast check: the place's forecast rows are read newest forecast_date first, and only
        // that first row's update_time is compared.
        if (actionType == 3) {
            uri = Uri.withAppendedPath(GarvilorUtils.getForecastsUri(this.getApplicationContext()),
                    location.getLocationType() + "/" + location.getLocationCode());

            // Starts as true so that a null cursor, or a place with no cached rows yet, still
            // triggers a download.
            result = true;

            String sortOrder = "forecast_date DESC";
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "update times check uri: " + uri.toString());

            query = this.getContentResolver().query(uri, null, null, null, sortOrder);

            if (query != null) {
                result = true;
                if (query.moveToFirst()) {

                    int updateTimeIndex = query.getColumnIndex("update_time");

                    Long lastUpdateTime = query.getLong(updateTimeIndex);
                    if (lastUpdateTime != null) {
                        Long currentTime = System.currentTimeMillis();
                        AppLog.logDebug(Log.DEBUG, "GarvilorService", "current time is: " + currentTime.toString() + ", update time is: " + lastUpdateTime.toString());

                        // only let a new webservice notification happen every 3 mins or so
                        if (currentTime < (lastUpdateTime + 3 * 60 * 1000)) {
                            AppLog.logDebug(Log.DEBUG, "GarvilorService", "It has not been long enough since last web service update to request a new forecast update.");
                            result = false;
                        }
                        else {
                            result = true;
                            AppLog.logDebug(Log.DEBUG, "GarvilorService", "We can safely request new forecast data from web service.");
                        }
                    }
                }
                // The cursor is closed on every non-null path, including the case with no rows.
                query.close();
                query = null;

            }
        }
        else if (actionType == 5) {
            // Historical check: the same three-minute rule applies, but the first row is the one
            // with the latest obs_time_utc for the place.
            Uri content = GarvilorUtils.getHistoricalObsUri(this.getApplicationContext());
            Uri uri1 = Uri.withAppendedPath(content, location.getLocationType() + "/" + location.getLocationCode());

            Cursor cursor = this.getContentResolver().query(uri1, null, null, null, "obs_time_utc DESC");

            // As in the forecast branch, a missing cursor or an empty result means the download
            // goes ahead.
            result = true;

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int updateColumn = cursor.getColumnIndex("update_time");
                    Long lastUpdateTime = cursor.getLong(updateColumn);
                    if (lastUpdateTime != null) {
                        Long currentTime = System.currentTimeMillis();
                        AppLog.logDebug(Log.DEBUG, "GarvilorService", "current time is: " + currentTime.toString() + ", update time is: " + lastUpdateTime.toString());

                        // only let a new webservice notification happen every 3 mins or so
                        if (currentTime < (lastUpdateTime + 3 * 60 * 1000)) {
                            AppLog.logDebug(Log.DEBUG, "GarvilorService", "It has not been long enough since last web service update to request a new historical update.");
                            result = false;
                        } else {
                            AppLog.logDebug(Log.DEBUG, "GarvilorService", "We can safely request new historical data from web service.");
                            result = true;
                        }
                    }
                }
                cursor.close();
                cursor = null;

            }
        }
        else {
            // Any other action type never triggers a download.
            result = false;
        }

        return result;
    }

    /**
     * Refreshes forecasts, district forecasts, conditions, radar, warnings, news, point forecasts,
     * ad providers, marine outlook and tides for the KEY_LOCATION place. When a download runs,
     * observers are notified and a widget update is sent whether it succeeded or not. A failure
     * also requests a retry when a valid widget id was supplied. With a location, the method
     * finishes with the update-complete broadcast.
     */
    public void fetchForecastUpdate(Messenger messenger, Bundle data) {
        int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        int widgetErrorRetryCount = 0;
        GarvilorLocation location = null;
        if (data != null) {
            location = (GarvilorLocation) data.getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
            // Defaults to INVALID_APPWIDGET_ID; that default is what keeps scheduleRetry from
            // running for requests that name no widget.
            appWidgetId = data.getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            // Passed to scheduleRetry unchanged; this method never increments it.
            widgetErrorRetryCount = data.getInt("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", 0);
            // Read here only for the log line below.
            int backgroundRetryCount = data.getInt("au.com.garvilor.android.weatherzonelib.KEY_BACKGROUND_RETRY_COUNT");
            String dataType = data.getString("au.com.garvilor.android.weatherzonefreeapp.BACKGROUND_DATA_TYPE");
            int notificationId = -1;
            if ("notification".equals(dataType)) {
                notificationId = data.getInt("au.com.garvilor.android.weatherzonelib.notification_id", -1);
            }
            else if ("widget".equals(dataType)) {
                appWidgetId = data.getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Widget retry count is: " + widgetErrorRetryCount);
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Background retry count is: " + backgroundRetryCount);

        }
        if (location != null) {

            // Action type 3 makes shouldUpdate look at the newest cached forecast row for this
            // place.
            if (shouldUpdate(location, 3)) {

                String locationName = location.getLocationName();
                String state = location.getState();

                Exception exception = null;
                boolean performanceLogError = false;

                // As in fetchHistoricalObs, the URL uses name and state, while parseAndCacheAll
                // keys the cache by type and code.
                URI webserviceURI = GarvilorWebserviceUrls.getForecastUri(this.getApplicationContext(), locationName, state);
                AppLog.logDebug(Log.VERBOSE, "GarvilorService", webserviceURI.toString());


                try {
                    NetworkRequest request = new NetworkRequest(this, webserviceURI);
                    String response = request.execute();
                    // Throws ForecastException when neither forecasts nor conditions produced
                    // cached rows. That lands in the first catch branch and marks the reply as
                    // failed, even though other sections may have been written.
                    parseAndCacheAll(response, location);
                } catch (ForecastException e2) {
                    exception = e2;
                    performanceLogError = false;
                } catch (IOException | ParserConfigurationException | SAXException e2) {
                    exception = e2;
                    performanceLogError = true;
                }

                Message msg = Message.obtain();

                msg.setData(data);
                // arg1 1 marks a forecast reply; arg2 is 1 on success and 0 when either catch
                // branch ran, and the request bundle is echoed back as the data.
                msg.arg1 = 1;
                if (exception == null) {
                    msg.arg2 = 1;

                } else {
                    if (!performanceLogError) {
                        AppLog.logError("GarvilorService", exception.getMessage(), exception);
                    } else if (performanceLogError) {
                        AppLog.logError("GarvilorService", exception.getMessage(), exception);
                    }
                    msg.arg2 = 0;
                    // Only a request that carried a valid widget id asks for a retry; other
                    // callers just receive arg2 0.
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        scheduleRetry(widgetErrorRetryCount, appWidgetId);
                    }
                }


                if (messenger != null) {
                    try {
                        AppLog.logDebug(Log.VERBOSE, "GarvilorService", "Sending message to indicate data has been returned from webservice");
                        messenger.send(msg);

                    } catch (RemoteException e) {
                        AppLog.logError("GarvilorService", "Exception sending message", e);

                    }
                }


                // Observers of these eight content URIs are notified after every download attempt,
                // including failed ones, so they requery and see whatever is now cached.
                getContentResolver().notifyChange(GarvilorUtils.getForecastsUri(getApplicationContext()), null);
                getContentResolver().notifyChange(GarvilorUtils.getDistrictForecastsUri(getApplicationContext()), null);
                getContentResolver().notifyChange(GarvilorUtils.getConditionsUri(getApplicationContext()), null);
                getContentResolver().notifyChange(GarvilorUtils.getRadarsUri(getApplicationContext()), null);
                getContentResolver().notifyChange(GarvilorUtils.getWarningsUri(getApplicationContext()), null);
                getContentResolver().notifyChange(GarvilorUtils.getNewsUri(getApplicationContext()), null);

                getContentResolver().notifyChange(GarvilorUtils.getPointForecastsUri(getApplicationContext()), null);
                getContentResolver().notifyChange(GarvilorUtils.getMarineUri(getApplicationContext()), null);

                // Called with INVALID_APPWIDGET_ID when the request named no widget.
                GarvilorUtils.sendWidgetUpdateBroadcast(getApplicationContext(), appWidgetId, false, false);


            }
            else { // this is the case where we did not update as update interval has not yet elapsed
                // an action needs to be sent to let app know that widget has been updated
                AppLog.logDebug(Log.DEBUG, "GarvilorService", "We did not fetch any new data. Need to send a broadcast.");

            }

            // Sent on both the downloaded and the throttled paths; on the throttled path it is the
            // only signal, since no Message or widget update is sent.
            Intent intentNotify = new Intent();
            intentNotify.setAction(WidgetActions.getUpdateCompleteAction(getApplicationContext()));
            intentNotify.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", location);
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Sending broadcast: update complete: " + location.getLocationName() + ", " + location.getState());
            sendBroadcast(intentNotify);


        }


    }

    /**
     * Broadcasts the update-failed action with the retry count and widget id exactly as received;
     * whatever receives this broadcast decides whether and when to retry.
     */
    private void scheduleRetry(int widgetErrorRetryCount, int appWidgetId) {
        Intent intent = new Intent();
        intent.setAction(WidgetActions.getUpdateFailedAction(getApplicationContext()));
        AppLog.logDebug(Log.DEBUG, "GarvilorService", "Sending action to indicate failed update");
        intent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", widgetErrorRetryCount);
        intent.putExtra("appWidgetId", appWidgetId);
        AppLog.logDebug(Log.INFO, "GarvilorService", "Sending broadcast to schedule retry: " + appWidgetId);
        sendBroadcast(intent);
    }

    /**
     * Parses one historical response twice: first with HistoricalObsHandler for observations,
     * extremes and daily observations, then with GarvilorAlmanacHandler for almanac entries. It
     * then writes four tables keyed by the two string arguments, which the caller fills with place
     * type and code. Both parses finish before any write, so a parse error propagates with nothing
     * written. A failure in one CacheWriter insert is logged and the remaining inserts still run.
     */
    private void parseAndCacheObs(String weatherDataXML, String locationName, String state) throws ForecastException, IOException, ParserConfigurationException, SAXException {

        XMLReader xmlReader = createXmlReader();

        ArrayList<Conditions> conditionsList;
        ArrayList<AlmanacEntry> almanacList = new ArrayList<>();
        ArrayList<DailyObs> dailyObsList = null;

        HistoricalObsHandler handler = new HistoricalObsHandler();
        GarvilorAlmanacHandler almanacHandler = new GarvilorAlmanacHandler();


        xmlReader.setContentHandler(handler);
        // Each parse gets its own StringReader, because one reader is used up by a single pass.
        xmlReader.parse(new InputSource(new StringReader(weatherDataXML)));

        conditionsList = new ArrayList<>();
        conditionsList =  handler.getHistoricalObservations();
        ForecastSummary extremes = handler.getExtremes();


        dailyObsList = new ArrayList<>();
        dailyObsList = handler.getDailyObservations();

// switch content handler to the almanac handler and parse the string
        xmlReader.setContentHandler(almanacHandler);
        xmlReader.parse(new InputSource(new StringReader(weatherDataXML)));
        almanacList = new ArrayList<>();
        almanacList = almanacHandler.getAlmanacs();


        int rowsUpdated = 0;


        if (conditionsList != null) {
            // Sorting and precipitation adjustment change the list in place before it is written.
            normalizeConditions(conditionsList);
            try {
                 // Catching Exception per table means a failed observations write leaves
                 // rowsUpdated at 0 but does not stop the almanac, extremes or daily observation
                 // inserts.
                 rowsUpdated = CacheWriter.getInstance().insertHistoricalObs(this.getApplicationContext(), conditionsList, locationName, state);

            } catch (Exception e) {
                AppLog.logError("GarvilorService", "historical obs list could not be updated: " + e.getMessage(), e);
            }

        }
        AppLog.logDebug(Log.DEBUG, "GarvilorService", "Added " + rowsUpdated + " obs entries to Garvilor Cache");

        rowsUpdated = 0;


        // A null list skips its insert, and 0 rows is logged.
        if (almanacList != null) {
            try {
                rowsUpdated = CacheWriter.getInstance().insertAlmanacs(this.getApplicationContext(), almanacList, locationName, state);

            } catch (Exception e) {
                AppLog.logError("GarvilorService", "almanac list could not be updated: " + e.getMessage(), e);

            }

        }
        AppLog.logDebug(Log.DEBUG, "GarvilorService", "Added " + rowsUpdated + " almanac entries to Garvilor Cache");


        rowsUpdated = 0;

        if (extremes != null) {

            try {
                rowsUpdated = CacheWriter.getInstance().insertExtremes(this.getApplicationContext(), extremes, locationName, state);

            } catch (Exception e) {
                AppLog.logError("GarvilorService", "extremes could not be updated", e);
                AppLog.logDebug(Log.DEBUG, "GarvilorService", "extremes error: " + e.getMessage());
            }

        }
        AppLog.logDebug(Log.DEBUG, "GarvilorService", "Added " + rowsUpdated + " extremes entries to Garvilor Cache");


        rowsUpdated = 0;


        if (dailyObsList != null) {
            try {
                rowsUpdated = CacheWriter.getInstance().insertDailyObs(this.getApplicationContext(), dailyObsList, locationName, state);

            } catch (Exception e) {
                AppLog.logError("GarvilorService", "daily obs list could not be updated: " + e.getMessage(), e);

            }

        }                AppLog.logDebug(Log.DEBUG, "GarvilorService", "Added " + rowsUpdated + " daily obs entries to Garvilor Cache");


    }

    /**
     * Sorts the observations in place with ConditionsTimeComparator and sets an adjusted
     * precipitation on each observation whose precipitation reading is not null. Observations with
     * a null reading keep whatever adjusted value they already had. A null list is left untouched.
     */
    private void normalizeConditions(ArrayList<Conditions> conditionsList) {
        float precipAccumulation = 0;

        if (conditionsList != null) {

           Collections.sort(conditionsList, new ConditionsTimeComparator());

            boolean dataDuringDay = false;

            for (int i = 0; i < conditionsList.size(); i++) {
                Conditions obs = conditionsList.get(i);

                Float rawPrecip = obs.getPrecipitation();
                if (rawPrecip != null) {
                    if (!dataDuringDay) {
                        Calendar obsTime = obs.getObsTime();
                        if (obsTime != null) {
                            int hour = obsTime.get(Calendar.HOUR_OF_DAY);

                            if (hour > 9) {
                                dataDuringDay = true;
                            }

                        }

                    }

                    rawPrecip = rawPrecip - precipAccumulation;
                    obs.setAdjustedPrecipitation(rawPrecip);




                }
            }
        }
    }


    /**
     * Parses one forecast response once per handler, in this fixed order: forecasts, conditions,
     * radar, warnings, news, point forecasts, ad providers, marine outlook and tides. Each result
     * is written through CacheWriter. District forecasts reuse the forecast handler filled by the
     * first pass instead of parsing again. A SAX or IO error from any parse propagates and leaves
     * every later section unwritten. A ForecastException from a caught getter, or a failed insert,
     * is only logged. The method throws at the end only when both the forecast write and the
     * conditions write reported no rows.
     */
    private void parseAndCacheAll(String weatherDataXML, GarvilorLocation location) throws ForecastException, IOException, ParserConfigurationException, SAXException {

        XMLReader xmlReader = createXmlReader();

        ArrayList<Conditions> conditionsList;
        Radar radar;
        ArrayList<Warning> warningList = new ArrayList<>();
        ArrayList<Forecast> forecastList = new ArrayList<>();
        ArrayList<DistrictForecast> districtForecastList = new ArrayList<>();
        ArrayList<PointForecast> pointForecastList = new ArrayList<>();
        ForecastDay forecastDay = null;


        ArrayList<News> newsList;
        ArrayList<Alert> tides = null;

        ForecastXmlHandler forecastHandler = new ForecastXmlHandler();
        GarvilorConditionsHandler conditionsHandler = new GarvilorConditionsHandler();
        RadarXmlHandler radarHandler = new RadarXmlHandler();
        WarningsXmlHandler warningHandler = new WarningsXmlHandler();
        NewsHandler newsHandler = new NewsHandler();
        PointForecastHandler pointForecastHandler = new PointForecastHandler();
        AdProviderHandler adProviderHandler = new AdProviderHandler();
        MarineForecastHandler marineHandler = new MarineForecastHandler();
        TidesXmlHandler tidesXmlHandler = new TidesXmlHandler();

        String locationName = null;
        String state = null;
        // The cache is keyed by place type and code (CacheWriter's type and code arguments).
        if (location != null) {
            // With a null location both keys stay null and are passed to CacheWriter that way.
            locationName = location.getLocationType();
            state = location.getLocationCode();
        }


        xmlReader.setContentHandler(forecastHandler);
        xmlReader.parse(new InputSource(new StringReader(weatherDataXML)));

        try {
            forecastList = new ArrayList<>();
            // If getForecasts throws, forecastList keeps the empty list from the line above, so
            // insertForecasts is still called, with no entries.
            forecastList = forecastHandler.getForecasts();


        } catch (ForecastException fe) {
            AppLog.logWarning("GarvilorService", "No forecasts returned from webservice");
         }


        int rowsUpdated = 0;

        if (forecastList != null) {
            try {
                rowsUpdated = CacheWriter.getInstance().insertForecasts(this.getApplicationContext(), forecastList, locationName, state);

            } catch (Exception e) {
                AppLog.logError("GarvilorService", "Forecast list could not be updated: "  + e.getLocalizedMessage(), e);

            }
        }

        AppLog.logDebug(Log.DEBUG, "GarvilorService", "Added " + rowsUpdated + " forecast entries to Garvilor Cache");

        // Saved for the final check, because rowsUpdated is reused by every later section.
        int forecastRowsUpdated = rowsUpdated;

        AppLog.logDebug(Log.DEBUG, "GarvilorService", "Did not update forecast location in Garvilor Cache");



        rowsUpdated = 0;


        try {
            // Reads from the forecast handler that the first parse already filled, and is given
            // the location. If it throws, the empty list from the declaration is what gets
            // inserted.
            districtForecastList = forecastHandler.getDistrictForecasts(location);

        } catch (ForecastException fe) {
            AppLog.logWarning("GarvilorService", "Could not get district forecasts from web service");
        }

        if (districtForecastList != null) {
            try {
                rowsUpdated = CacheWriter.getInstance().insertDistrictForecasts(this.getApplicationContext(), districtForecastList, locationName, state);

            } catch (Exception e) {
                AppLog.logError("GarvilorService", "District forecast list could not be updated", e);

            }
        }

        AppLog.logDebug(Log.DEBUG, "GarvilorService", "Added " + rowsUpdated + " district forecast entries to Garvilor Cache");




        AppLog.logDebug(Log.DEBUG, "GarvilorService", "Did not update district forecast location in Garvilor Cache");





// switch content handler to the conditions handler and parse the string
        xmlReader.setContentHandler(conditionsHandler);
        xmlReader.parse(new InputSource(new StringReader(weatherDataXML)));
        // Reset to null so that a ForecastException from getConditions skips the insert
        // altogether, unlike the forecast section.
        conditionsList = null;
        try {
            conditionsList = conditionsHandler.getConditions();

        } catch (ForecastException fe) {
            AppLog.logWarning("GarvilorService", "No conditions reported in webservice");
        }

        rowsUpdated = 0;

        if (conditionsList != null) {

                try {
                    rowsUpdated = CacheWriter.getInstance().insertConditions(this.getApplicationContext(), conditionsList, locationName, state);


                } catch (Exception e) {
                    AppLog.logError("GarvilorService", "Conditions could not be updated", e);

                }


        }

        // The second input to the final check, together with forecastRowsUpdated.
        int conditionsRowsUpdated = rowsUpdated;

        if (rowsUpdated > 0) {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Updated conditions in Garvilor Cache");
        } else {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Did not update conditions in Garvilor Cache");
        }



// switch content handler to the radar handler and parse the string
        xmlReader.setContentHandler(radarHandler);
        xmlReader.parse(new InputSource(new StringReader(weatherDataXML)));
        // If getFirstRadar throws, this empty Radar, not null, is passed to updateRadar.
        radar = new Radar();
        try {
            radar = radarHandler.getFirstRadar();
        } catch (ForecastException fe) {
            AppLog.logWarning("GarvilorService", "No radar returned from webservice");
        }

        boolean weatherReportUpdated = false;

        if (radar != null) {

                try {
                    // updateRadar reports a boolean instead of a row count, so radar takes no part
                    // in the final check.
                    weatherReportUpdated = CacheWriter.getInstance().updateRadar(this.getApplicationContext(), radar, locationName, state);

                } catch (Exception e) {
                    AppLog.logError("GarvilorService", "Radar could not be updated", e);

                }


        }


        if (weatherReportUpdated) {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Updated radar in Garvilor Cache");
        } else {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Did not update radar in Garvilor Cache");
        }


        AppLog.logDebug(Log.DEBUG, "GarvilorService", "Did not update radar location in Garvilor Cache");



// switch content handler to the warning handler and parse the string
        xmlReader.setContentHandler(warningHandler);
        xmlReader.parse(new InputSource(new StringReader(weatherDataXML)));
        // If getWarnings throws, this empty list stays and is still passed to insertWarnings.
        warningList = new ArrayList<>();
        try {
            warningList = warningHandler.getWarnings();
        } catch (ForecastException fe) {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "No warnings for this location in webservice");
        }


        rowsUpdated = 0;


        if (warningList != null) {

            try {
                rowsUpdated = CacheWriter.getInstance().insertWarnings(this.getApplicationContext(), warningList, locationName, state);

            } catch (Exception e) {
                AppLog.logError("GarvilorService", "Warnings could not be updated", e);

            }


        }


        if (rowsUpdated > 0) {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Updated " + rowsUpdated + " warning entries in Garvilor Cache");
        } else {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Did not update any warnings in Garvilor Cache");
        }


// switch content handler to the news handler and parse the string
        xmlReader.setContentHandler(newsHandler);
        xmlReader.parse(new InputSource(new StringReader(weatherDataXML)));
        // If getNews throws, this empty list is still inserted. News rows are written without the
        // place keys, unlike the place-keyed sections.
        newsList = new ArrayList<>();
        try {
            newsList = newsHandler.getNews();
        } catch (ForecastException fe) {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "No news in webservice");
        }


        rowsUpdated = 0;


        if (newsList != null) {
            try {
                rowsUpdated = CacheWriter.getInstance().insertNews(this.getApplicationContext(), newsList);


            } catch (Exception e) {
                AppLog.logError("GarvilorService", "News could not be updated", e);

            }


        }


        if (rowsUpdated > 0) {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Updated " + rowsUpdated + " news entries in Garvilor Cache");
        } else {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Did not update any news in Garvilor Cache");
        }


// switch content handler to the point forecast handler and parse the string
        xmlReader.setContentHandler(pointForecastHandler);
        xmlReader.parse(new InputSource(new StringReader(weatherDataXML)));
        pointForecastList = new ArrayList<>();
        try {
            pointForecastList = pointForecastHandler.getPointForecasts();

        } catch (ForecastException fe) {
            AppLog.logWarning("GarvilorService", "No point forecasts returned from webservice");
        }


        rowsUpdated = 0;

        // Unlike warnings and news, an empty point forecast list skips the insert.
        if (pointForecastList != null && pointForecastList.size() > 0) {

            try {
                rowsUpdated = CacheWriter.getInstance().insertPointForecasts(this.getApplicationContext(), pointForecastList, locationName, state);


            } catch (Exception e) {
                AppLog.logError("GarvilorService", "Point forecasts could not be updated", e);

            }


        }


        if (rowsUpdated > 0) {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Updated " + rowsUpdated + " point forecast entries in Garvilor Cache");
        } else {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Did not update any point forecasts in Garvilor Cache");
        }


        // switch content handler to the adProviderHandler handler and parse the string
        xmlReader.setContentHandler(adProviderHandler);
        xmlReader.parse(new InputSource(new StringReader(weatherDataXML)));

        // Ad providers go to both AppPreferences and the cache, and neither write is keyed by
        // place.
        ArrayList<AdProvider> adProviderList = adProviderHandler.getProviders();

        rowsUpdated = 0;
        boolean adProvidersUpdated = false;

        if (adProviderList != null && adProviderList.size() > 0) {
            try {
                // Both writes share one try block, so if setAdProviders throws, insertAdProviders
                // is skipped and both results keep their defaults.
                adProvidersUpdated = AppPreferences.getInstance().setAdProviders(getApplicationContext(), adProviderList);
                rowsUpdated = CacheWriter.getInstance().insertAdProviders(this.getApplicationContext(), adProviderList);


            } catch (Exception e) {
                AppLog.logError("GarvilorService", "Ad providers could not be updated", e);

            }


        }

        if (adProvidersUpdated) {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Updated ad provider entries in prefs");
        } else {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Did not update any ad providers in prefs");
        }

        AppLog.logDebug(Log.DEBUG, "GarvilorService", "Updated " + rowsUpdated + " ad provider entries in garvilor cache");




// switch content handler to the marine handler and parse the string
        xmlReader.setContentHandler(marineHandler);
        xmlReader.parse(new InputSource(new StringReader(weatherDataXML)));
        forecastDay = new ForecastDay();
        // The ForecastDay created on the line above is replaced by the handler's result; a null
        // result skips the insert.
        forecastDay = marineHandler.getMarineForecast();

        rowsUpdated = 0;


        if (forecastDay != null) {

                try {
                    rowsUpdated = CacheWriter.getInstance().insertOutlook(this.getApplicationContext(), forecastDay, locationName, state);

                } catch (Exception e) {
                    AppLog.logError("GarvilorService", "Marine outlook could not be updated", e);

                }


        }


        if (rowsUpdated > 0) {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Updated " + rowsUpdated + " marine outlook entries in Garvilor Cache");
        } else {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Did not update any marine outlook entries in Garvilor Cache");
        }




        // switch content handler to the tides handler and parse the string
        xmlReader.setContentHandler(tidesXmlHandler);
        xmlReader.parse(new InputSource(new StringReader(weatherDataXML)));
        tides = new ArrayList<>();
        // The empty list from the line above is replaced by the handler's result; a null result
        // skips the insert.
        tides =  tidesXmlHandler.getTides();


        rowsUpdated = 0;


        if (tides != null) {

                try {
                    rowsUpdated = CacheWriter.getInstance().insertTides(this.getApplicationContext(), tides, locationName, state);

                } catch (Exception e) {
                    AppLog.logError("GarvilorService", "Tides could not be updated", e);

                }


        }


        if (rowsUpdated > 0) {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Updated " + rowsUpdated + " tide entries in Garvilor Cache");
        } else {
            AppLog.logDebug(Log.DEBUG, "GarvilorService", "Did not update any tide entries in Garvilor Cache");
        }

        // the update only fails when neither conditions nor forecasts were cached
        if (conditionsRowsUpdated <= 0 && forecastRowsUpdated <= 0) {
            // Thrown only after every section has been attempted, so warnings, tides and other
            // data may already be cached when the caller reports failure. Example: 0 forecast rows
            // with 3 conditions rows returns normally, while 0 and 0 throws.
            throw new ForecastException("Could not fetch conditions or forecasts");
        }





    }

    /**
     * Builds a new parser from a new factory on every call. The handlers match on local names,
     * which a parser only reports when it is namespace aware.
     */
    private XMLReader createXmlReader() throws ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newSAXParser().getXMLReader();
    }



}
