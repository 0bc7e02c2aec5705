/*
 * Runs as an IntentService that downloads one XML feed per request for a location, parses it
 * several times with different SAX handlers, and writes each kind of parsed data into the local
 * cache through LocationLookup. Ad providers also go into AppSettings. The integer action extra
 * picks the path: 5 is the historical path and 3 is the forecast path. Both paths first ask
 * shouldFetchUpdate whether the cached data for that location is at least three minutes old. After
 * a fetch, the result goes to an optional Messenger and content observers are notified. A
 * completion broadcast follows whether or not a fetch happened.
 */
package au.com.garvilor.android.weatherzonelib.services;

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

import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.logging.BroadcastActions;
import au.com.garvilor.android.weatherzonelib.logging.DisplayUtils;
import au.com.garvilor.android.weatherzonelib.model.AdProvider;
import au.com.garvilor.android.weatherzonelib.model.Almanac;
import au.com.garvilor.android.weatherzonelib.model.Conditions;
import au.com.garvilor.android.weatherzonelib.model.ConditionsComparator;
import au.com.garvilor.android.weatherzonelib.model.DailyObservation;
import au.com.garvilor.android.weatherzonelib.model.DistrictForecast;
import au.com.garvilor.android.weatherzonelib.model.Extremes;
import au.com.garvilor.android.weatherzonelib.model.Forecast;
import au.com.garvilor.android.weatherzonelib.model.MarineOutlook;
import au.com.garvilor.android.weatherzonelib.model.News;
import au.com.garvilor.android.weatherzonelib.model.PointForecast;
import au.com.garvilor.android.weatherzonelib.model.Radar;
import au.com.garvilor.android.weatherzonelib.model.Tide;
import au.com.garvilor.android.weatherzonelib.model.Warning;
import au.com.garvilor.android.weatherzonelib.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonelib.net.ServiceUris;
import au.com.garvilor.android.weatherzonelib.parsers.AdProviderHandler;
import au.com.garvilor.android.weatherzonelib.parsers.AlmanacHandler;
import au.com.garvilor.android.weatherzonelib.parsers.ConditionsHandler;
import au.com.garvilor.android.weatherzonelib.parsers.ForecastHandler;
import au.com.garvilor.android.weatherzonelib.parsers.HistoricalObsHandler;
import au.com.garvilor.android.weatherzonelib.parsers.MarineOutlookHandler;
import au.com.garvilor.android.weatherzonelib.parsers.NewsHandler;
import au.com.garvilor.android.weatherzonelib.parsers.PointForecastHandler;
import au.com.garvilor.android.weatherzonelib.parsers.RadarHandler;
import au.com.garvilor.android.weatherzonelib.parsers.TideHandler;
import au.com.garvilor.android.weatherzonelib.parsers.WarningHandler;
import au.com.garvilor.android.weatherzonelib.prefs.AppSettings;
import au.com.garvilor.android.weatherzonelib.prefs.LocationLookup;
import au.com.garvilor.android.weatherzonelib.prefs.NoDataException;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Fetches forecast and historical data from the web service and stores it in the cache.
 */
public class GarvilorService extends IntentService {

	/**
	 * Tag passed to every AppLog and Log call in this class.
	 */
	private static final String LOG_TAG = "GarvilorService";

	private String requestTag = null;
	/**
	 * Set in onCreate and shut down in onDestroy, so it is non-null for as long as intents are
	 * being handled.
	 */
	HttpClient httpClient = null;

	/**
	 * IntentService needs a worker thread name passed to super, and the platform creates the
	 * service through this no-argument constructor.
	 */
	public GarvilorService() {
		super("GarvilorService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Create a HTTP Client with timeouts set
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		// Both timeouts are 10000 ms, so a stalled connect or a server that stops sending data
		// fails after ten seconds with an IOException instead of blocking the single worker thread
		// indefinitely.
		httpClient = new DefaultHttpClient(httpParameters);
	}

	@Override
	public void onDestroy() {
		// The service lifecycle always runs onCreate before onDestroy, so the field is set here
		// and its connection manager can be shut down to close any pooled connections.
		super.onDestroy();
		// Shut down the HTTP connection manager
		HttpClient httpClient = this.httpClient;
		ClientConnectionManager cm = httpClient.getConnectionManager();
		cm.shutdown();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// IntentService calls this on its worker thread one intent at a time, so the two paths
		// below never run at the same time within this service. An intent with no extras is
		// ignored entirely: no fetch, no reply message and no broadcast.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Bundle.getInt returns 0 when the key is absent, and 0 matches no case, so such an
			// intent reaches the default branch and does nothing.
			int intentAction = extras.getInt("au.com.garvilor.android.weatherzonelib.KEY_ACTION");
			// Get the messenger passed to the service
			Messenger messenger = (Messenger) extras.get("au.com.garvilor.android.extras.EXTRA_MESSENGER");
			switch (intentAction) {
			// Historical path: fetches the historical feed and stores hourly observations,
			// almanac, extremes and daily observations for one location.
			case 5:
                // Check when data was last updated before fetching new data to prevent excessive web service data loads
                GarvilorLocation location = null;
                if (extras != null) {
                    location = (GarvilorLocation) extras.getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
                }
                
                // Without a location in the extras, neither the fetch nor the completion broadcast
                // happens for this intent.
                if (location != null) {
                    // When this is false because the cached historical data is under three minutes
                    // old, the code skips straight to the completion broadcast, so listeners still
                    // learn that the update finished.
                    boolean fetchData = shouldFetchUpdate(location, 5);
                    if (fetchData) {
                        // 0: data error, 1: connection or parser error
                        int type = 0;
                        Exception ex = null;
                        String locationId = location.getId();
                        String suburb = location.getSuburb();
                        // The URI is built from the location id and suburb. The same pair is
                        // passed to every store call below, so the cached rows belong to this
                        // location.
                        URI uri = ServiceUris.getHistoricalUri(this.getApplicationContext(), locationId, suburb);
                        AppLog.log(Log.VERBOSE,LOG_TAG,uri.toString());
                        try {
                            // Lets the NoDataException handler below stand although nothing here throws it
                            if (false) {
                                throw (NoDataException) null;
                            }
                            // getFeed returns the whole response as one string, which lets the
                            // same content be parsed once per handler without a second download.
                            FeedRequest conn = new FeedRequest(this, uri);
                            // Get the feed content from the server as a string
                            String feed = conn.getFeed();
                            // One reader serves both parses; only its content handler is swapped
                            // between them.
                            XMLReader reader = createXmlReader();
                            HistoricalObsHandler historicalObsHandler = new HistoricalObsHandler();
                            AlmanacHandler almanacHandler = new AlmanacHandler();
                            
                            reader.setContentHandler(historicalObsHandler);
                            InputSource is = new InputSource(new StringReader(feed));
                            // This first pass fills the historical handler, which then yields
                            // three results: hourly conditions, extremes and daily observations.
                            reader.parse(is);
                            
                            ArrayList<Conditions> hobs = historicalObsHandler.getConditions();
                            
                            Extremes extremes = historicalObsHandler.getExtremes();
                            
                            ArrayList<DailyObservation> dailyObs = historicalObsHandler.getDailyObs();
                            
                            reader.setContentHandler(almanacHandler);
                            is = new InputSource(new StringReader(feed));
                            reader.parse(is);
                            
                            ArrayList<Almanac> almanac = almanacHandler.getAlmanac();
                            
                           // Each category is stored in its own try block, so a failure in one is
                           // only logged and the others are still stored. These failures leave ex
                           // null, so the caller still gets a success reply. A null list skips the
                           // store and leaves its count at 0.
                           int hobsUpdateCount = 0;
                           if (hobs != null) {
                               // Sorting happens in place before storing, so the cache receives
                               // the observations in ConditionsComparator order.
                               sortConditions(hobs);
                               try {
                                   LocationLookup.getInstance();
                                   hobsUpdateCount = LocationLookup.storeHistoricalObs(getApplicationContext(),hobs,locationId,suburb);
                               } catch (Exception e) {
                                   AppLog.logError(LOG_TAG,"historical obs list could not be updated: " + e.getMessage(),e);
                               }
                           }
                           // The logged count is 0 both when the list was null and when the store
                           // threw.
                           AppLog.log(Log.DEBUG,LOG_TAG,"Added " + hobsUpdateCount + " obs entries to Garvilor Cache");
                           
                           int almanacUpdateCount = 0;
                           if (almanac != null) {
                               try {
                                   LocationLookup.getInstance();
                                   almanacUpdateCount = LocationLookup.storeAlmanac(getApplicationContext(),almanac,locationId,suburb);
                               } catch (Exception e) {
                                   AppLog.logError(LOG_TAG,"almanac list could not be updated: " + e.getMessage(),e);
                               }
                           }
                           AppLog.log(Log.DEBUG,LOG_TAG,"Added " + almanacUpdateCount + " almanac entries to Garvilor Cache");
                            
                           int extremesUpdateCount = 0;
                           if (extremes != null) {
                               try {
                                   LocationLookup.getInstance();
                                   extremesUpdateCount = LocationLookup.storeExtremes(getApplicationContext(),extremes,locationId,suburb);
                               } catch (Exception e) {
                                   AppLog.logError(LOG_TAG,"extremes could not be updated",e);
                                   AppLog.log(Log.DEBUG,LOG_TAG,"extremes error: " + e.getMessage());
                               }
                           }
                           AppLog.log(Log.DEBUG,LOG_TAG,"Added " + extremesUpdateCount + " extremes entries to Garvilor Cache");
                           
                           int dailyObsUpdateCount = 0;
                           if (dailyObs != null) {
                               try {
                                   LocationLookup.getInstance();
                                   dailyObsUpdateCount = LocationLookup.storeDailyObs(getApplicationContext(),dailyObs,locationId,suburb);
                               } catch (Exception e) {
                                   AppLog.logError(LOG_TAG,"daily obs list could not be updated: " + e.getMessage(),e);
                               }
                           }
                           AppLog.log(Log.DEBUG,LOG_TAG,"Added " + dailyObsUpdateCount + " daily obs entries to Garvilor Cache");
                    
                        } catch (NoDataException e) {
                            ex = e;
                        } catch (IOException | ParserConfigurationException | SAXException e) {
                            type = 1;
                            ex = e;
                        }
                        // Create a message to indicate we finished this job
                        Message msg = Message.obtain();
                        msg.setData(extras);
                        // arg1 4 marks a reply from the historical path, where the forecast path
                        // uses 1. arg2 is 1 on success and 0 on failure.
                        msg.arg1 = 4;
                        if (ex == null) {
                            msg.arg2 = 1;
                        } else {
                            if (type == 0) {
                                AppLog.logWarning(LOG_TAG, ex.getMessage(),
                                        ex);
                            } else if (type == 1) {
                                AppLog.logError(LOG_TAG, ex.getMessage(),
                                        ex);
                            }
                            msg.arg2 = 0;
                        }

                        // The reply goes to the caller's process or thread through its Messenger.
                        // A RemoteException, such as from a receiver that is gone, is only logged.
                        if (messenger != null) {
                            try {
                                AppLog.log(
                                        Log.VERBOSE,
                                        LOG_TAG,
                                        "Sending message to indicate historical obs data has been returned from webservice");
                                messenger.send(msg);
                            } catch (RemoteException e) {
                                AppLog.logWarning(LOG_TAG,
                                        "Exception sending message", e);
                            }
                        }
                        // Notify observers of the historical data that the cache may have changed
                        getContentResolver().notifyChange(DisplayUtils.getHistoricalObsUri(getApplicationContext()), null);
                        // These notifications are sent after both success and failure, so
                        // observers re-query and show whatever the cache now holds.
                        getContentResolver().notifyChange(DisplayUtils.getAlmanacUri(getApplicationContext()), null);
                        getContentResolver().notifyChange(DisplayUtils.getExtremesUri(getApplicationContext()), null);
                        getContentResolver().notifyChange(DisplayUtils.getDailyObsUri(getApplicationContext()), null);
                        
                    } else {
                        AppLog.log(Log.DEBUG, LOG_TAG,
                                "We did not fetch any new historical data. Need to send a broadcast.");
                    }
                    
                    // Broadcast to let any updater services know that we have finished an update
                    Intent intent2 = new Intent();
                    String broadcastAction = null;
                    // The broadcast action depends on which app package the library runs in. For
                    // any other package name, broadcastAction stays null when it is set on the
                    // intent.
                    String packageName = getApplicationContext().getPackageName();
                    if ("au.com.garvilor.android.weatherzonefreeapp".equals(packageName)) {
                        broadcastAction = "au.com.garvilor.android.weatherzonefreeapp.action.update_historical_complete";
                    } else if ("au.com.garvilor.android.weatherzoneplus".equals(packageName)) {
                        broadcastAction = "au.com.garvilor.android.weatherzoneplus.action.update_historical_complete";
                    }
                    intent2.setAction(broadcastAction);
                    // The location is attached so receivers can tell which location's update has
                    // completed.
                    intent2.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", location);
                    AppLog.log(Log.DEBUG, LOG_TAG, "Sending broadcast: update historical complete: " + location.getId() + ", " + location.getSuburb());
                    sendBroadcast(intent2);

                    }

                break;
			// Forecast path: one feed supplies forecasts, district forecasts, conditions, radar,
			// warnings, news, point forecasts, ad providers, marine outlook and tides. Each is
			// parsed in its own pass over the same string.
			case 3:

				// Check when data was last updated before fetching new data to prevent excessive web service data loads
			    int notificationId = 0;
                int backgroundRetryCount2 = 0;
                int widgetRetryCount2 = 0;
                int appWidgetId = 0;
                String backgroundDataType = null;
                GarvilorLocation location2 = null;
                if (extras != null) {
                    location2 = (GarvilorLocation) extras.getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
                    // The default is AppWidgetManager.INVALID_APPWIDGET_ID, which is 0. A request
                    // without a widget id therefore leaves appWidgetId at 0, and that value
                    // disables the retry broadcast on failure.
                    appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    // This count is sent back unchanged in the update-failed broadcast; this
                    // service never increments it.
                    widgetRetryCount2 = extras.getInt("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", 0);
                    backgroundRetryCount2 = extras.getInt("au.com.garvilor.android.weatherzonelib.KEY_BACKGROUND_RETRY_COUNT");
                    backgroundDataType = extras.getString("au.com.garvilor.android.weatherzonelib.BACKGROUND_DATA_TYPE");
                    if ("notification".equals(backgroundDataType)) {
                        notificationId = extras.getInt("au.com.garvilor.android.weatherzonelib.notification_id", -1);
                    } else if ("widget".equals(backgroundDataType)) {
                        notificationId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
                    }
                    AppLog.log(Log.DEBUG, LOG_TAG, "Widget retry count is: " + widgetRetryCount2);
                    AppLog.log(Log.DEBUG, LOG_TAG, "Background retry count is: " + backgroundRetryCount2);
                }
                
				if (location2 != null) {
					// Same three-minute gate as the historical path, but checked against the
					// forecast update times instead of the observation update times.
					boolean fetchData = shouldFetchUpdate(location2, 3);
					if (fetchData) {
						// 0: data error, 1: connection or parser error
						int type = 0;
						Exception ex = null;
						String locationId = location2.getId();
						String suburb = location2.getSuburb();
						URI uri = ServiceUris.getForecastUri(this.getApplicationContext(), locationId, suburb);
						AppLog.log(Log.VERBOSE,LOG_TAG,uri.toString());
						// Everything from the download to the final data check sits in one try
						// block. An IOException or SAX failure in any parse pass therefore skips
						// every later category, while earlier ones stay stored.
						try {
							FeedRequest conn = new FeedRequest(this, uri);
							// Get the feed content from the server as a string
							String feed = conn.getFeed();
							XMLReader reader = createXmlReader();
							ForecastHandler handler = new ForecastHandler();
							ConditionsHandler conditionsHandler = new ConditionsHandler();
							RadarHandler radarHandler = new RadarHandler();
							WarningHandler warningHandler = new WarningHandler();
							NewsHandler newsHandler = new NewsHandler();
							PointForecastHandler pointForecastHandler = new PointForecastHandler();
							AdProviderHandler adProviderHandler = new AdProviderHandler();
							MarineOutlookHandler marineOutlookHandler = new MarineOutlookHandler();
							TideHandler tideHandler = new TideHandler();
							// location2 is already known to be non-null here, so these end up
							// equal to locationId and suburb above.
							String webLocationId = null;
							String displayLocationId = null;
							if (location2 != null) {
								webLocationId = location2.getId();
								displayLocationId = location2.getSuburb();
							}
							reader.setContentHandler(handler);

							InputSource is = new InputSource(new StringReader(feed));
							reader.parse(is);

							ArrayList<Forecast> forecasts = new ArrayList<Forecast>();
							try {
								// Each getter that declares NoDataException is caught locally, so
								// one missing category does not abort the whole update. Here
								// forecasts stay an empty list when that happens.
								forecasts = handler.getForecasts();
							} catch (NoDataException e) {
								Log.w(LOG_TAG, "No forecasts returned from webservice");
							}

							int forecastsUpdateCount = 0;
							if (forecasts != null) {
								// Store the forecasts in the weatherzonecache
								try {
									LocationLookup.getInstance();
									forecastsUpdateCount = LocationLookup.storeForecasts(getApplicationContext(), forecasts, webLocationId, displayLocationId);
								} catch (Exception e) {
									AppLog.logError(LOG_TAG,"Forecast list could not be updated: " + e.getLocalizedMessage(),e);
								}
							}
							// The count logs 0 both when nothing was stored and when the store
							// threw.
							AppLog.log(Log.DEBUG,LOG_TAG,"Added " + forecastsUpdateCount + " forecast entries to Garvilor Cache");
							AppLog.log(Log.DEBUG,LOG_TAG,"Did not update forecast location in Garvilor Cache");

                            int districtForecasts = 0;
                            ArrayList<DistrictForecast> dForecasts = new ArrayList<DistrictForecast>();
                            try {
                                // District forecasts come from the same forecast handler pass,
                                // selected by the location, so no extra parse is needed.
                                dForecasts = handler.getDistrictForecasts(location2);
                            } catch (NoDataException e) {
                                Log.w(LOG_TAG,
                                        "Could not get district forecasts from web service");
                            }
                            if (dForecasts != null) {
                                // Store the forecasts in the weatherzonecache
                                try {
                                    LocationLookup.getInstance();
                                    districtForecasts = LocationLookup.storeDistrictForecasts(
                                            getApplicationContext(), dForecasts,webLocationId,displayLocationId);
                                } catch (Exception e) {
                                    AppLog.logError(LOG_TAG,
                                            "District forecast list could not be updated", e);
                                }
                            }
                            AppLog.log(
                                    Log.DEBUG,
                                    LOG_TAG,
                                    "Added " + districtForecasts
                                            + " district forecast entries to Garvilor Cache");
                            AppLog.log(Log.DEBUG, LOG_TAG,
                                    "Did not update district forecast location in Garvilor Cache");

							// conditionsUpdateCount and forecastsUpdateCount are the only counts
							// that decide success; both feed the check at the end of this block.
							int conditionsUpdateCount = 0;
							reader.setContentHandler(conditionsHandler);
							is = new InputSource(new StringReader(feed));
							reader.parse(is);

							// Unlike most categories this starts as null, so a NoDataException
							// leaves nothing to store and the store call is skipped.
							ArrayList<Conditions> conditionsItems = null;
							try {
								conditionsItems = conditionsHandler.getConditions();
							} catch (NoDataException e) {
								Log.w(LOG_TAG, "No conditions reported in webservice");
							}

							if (conditionsItems != null) {
								// Store the conditions in the weatherzonecache
								try {
									LocationLookup.getInstance();
									conditionsUpdateCount = LocationLookup.storeConditions(getApplicationContext(), conditionsItems,webLocationId,displayLocationId);
								} catch (Exception e) {
									AppLog.logError(LOG_TAG,"Conditions could not be updated",e);
								}
							}

							if (conditionsUpdateCount > 0) {
								AppLog.log(Log.DEBUG,LOG_TAG,"Updated conditions in Garvilor Cache");
							} else {
								AppLog.log(Log.DEBUG,LOG_TAG,"Did not update conditions in Garvilor Cache");
							}
							
							// Radar
							boolean radarUpdated = false;
							reader.setContentHandler(radarHandler);
							is = new InputSource(new StringReader(feed));
							reader.parse(is);
							
							// Starts as a new empty Radar, so when the handler reports no data,
							// that empty object is still passed to storeRadar.
							Radar radar = new Radar();
							try {
								radar = radarHandler.getRadar();
							} catch (NoDataException e) {
								Log.w(LOG_TAG,
										"No radar returned from webservice");
							}

							if (radar != null) {
								// Store the radar in the weatherzonecache
								try {
									 LocationLookup.getInstance();
									 radarUpdated =  LocationLookup.storeRadar(getApplicationContext(),radar,webLocationId,displayLocationId);
								} catch (Exception e) {
									AppLog.logError(LOG_TAG,"Radar could not be updated",e);
								}
							}
							if (radarUpdated) {
								AppLog.log(Log.DEBUG,LOG_TAG,"Updated radar in Garvilor Cache");
							} else {
								AppLog.log(Log.DEBUG,LOG_TAG,"Did not update radar in Garvilor Cache");
							}
							AppLog.log(Log.DEBUG,LOG_TAG,"Did not update radar location in Garvilor Cache");

							// Warnings
							int warningsUpdateCount = 0;
							reader.setContentHandler(warningHandler);
							is = new InputSource(new StringReader(feed));
							reader.parse(is);

							ArrayList<Warning> warnings = new ArrayList<Warning>();
							try {
								warnings = warningHandler.getWarnings();
							} catch (NoDataException e) {
								// Having no warnings for a location is logged at debug level,
								// where missing forecasts or radar use Log.w.
								AppLog.log(Log.DEBUG, LOG_TAG, "No warnings for this location in webservice");
							}

							if (warnings != null) {
								// Store the warnings in the weatherzonecache
								try {
									LocationLookup.getInstance();
									warningsUpdateCount = LocationLookup.storeWarnings(getApplicationContext(), warnings,webLocationId,displayLocationId);
								} catch (Exception e) {
									AppLog.logError(LOG_TAG,"Warnings could not be updated",e);
								}
							}

							if (warningsUpdateCount > 0) {
								AppLog.log(Log.DEBUG,LOG_TAG,"Updated " + warningsUpdateCount + " warning entries in Garvilor Cache");
							} else {
								AppLog.log(Log.DEBUG,LOG_TAG,"Did not update any warnings in Garvilor Cache");
							}

							// News
							int newsUpdateCount = 0;
							reader.setContentHandler(newsHandler);
							is = new InputSource(new StringReader(feed));
							reader.parse(is);

							ArrayList<News> newsItems = new ArrayList<News>();
							try {
								newsItems = newsHandler.getNews();
							} catch (NoDataException e) {
								AppLog.log(Log.DEBUG, LOG_TAG, "No news in webservice");
							}

							if (newsItems != null) {
								// Store the news in the weatherzonecache
								try {
									LocationLookup.getInstance();
									// News is stored without the location id and suburb, unlike
									// the other categories in this path.
									newsUpdateCount = LocationLookup.storeNews(getApplicationContext(), newsItems);
								} catch (Exception e) {
									AppLog.logError(LOG_TAG,"News could not be updated",e);
								}
							}

							if (newsUpdateCount > 0) {
								AppLog.log(Log.DEBUG,LOG_TAG,"Updated " + newsUpdateCount + " news entries in Garvilor Cache");
							} else {
								AppLog.log(Log.DEBUG,LOG_TAG,"Did not update any news in Garvilor Cache");
							}

							// Point Forecasts
							int pointForecastsUpdateCount = 0;
							reader.setContentHandler(pointForecastHandler);
							is = new InputSource(new StringReader(feed));
							reader.parse(is);

							ArrayList<PointForecast> pointForecasts = new ArrayList<PointForecast>();
							try {
								pointForecasts = pointForecastHandler.getPointForecasts();
							} catch (NoDataException e) {
								Log.w(LOG_TAG,
										"No point forecasts returned from webservice");
							}

							// Point forecasts are stored only when the list is non-empty. An empty
							// list leaves the count at 0 without calling the store.
							if (pointForecasts != null && pointForecasts.size() > 0) {
								// Store the point forecasts in the weatherzonecache
								try {
									LocationLookup.getInstance();
									pointForecastsUpdateCount = LocationLookup.storePointForecasts(getApplicationContext(), pointForecasts,webLocationId,displayLocationId);
								} catch (Exception e) {
									AppLog.logError(LOG_TAG,"Point forecasts could not be updated",e);
								}
							}

							if (pointForecastsUpdateCount > 0) {
								AppLog.log(Log.DEBUG,LOG_TAG,"Updated " + pointForecastsUpdateCount + " point forecast entries in Garvilor Cache");
							} else {
								AppLog.log(Log.DEBUG,LOG_TAG,"Did not update any point forecasts in Garvilor Cache");
							}
							
							// Ad Providers
							boolean adsUpdated = false;
							int adProvidersUpdateCount = 0;
							reader.setContentHandler(adProviderHandler);
                            is = new InputSource(new StringReader(feed));
							reader.parse(is);
							// getAdProviders is not wrapped in a NoDataException catch. The list
							// must be non-null and non-empty before anything is stored.
							ArrayList<AdProvider> adProviders = adProviderHandler.getAdProviders();
							if (adProviders != null && adProviders.size() > 0) {
								// Store the ad providers in prefs
								try {
									AppSettings.getInstance();
									// Both stores share one try block, so if the AppSettings store
									// throws, the cache store is skipped and adsUpdated and the
									// count keep their false and 0 values.
									adsUpdated = AppSettings.storeAdProviders(getApplicationContext(), adProviders);
									LocationLookup.getInstance();
									adProvidersUpdateCount = LocationLookup.storeAdProviders(getApplicationContext(),adProviders);
								} catch (Exception e) {
									AppLog.logError(LOG_TAG,"Ad providers could not be updated",e);
								}
							}
							if (adsUpdated) {
								AppLog.log(Log.DEBUG,LOG_TAG,"Updated ad provider entries in prefs");
							} else {
								AppLog.log(Log.DEBUG,LOG_TAG,"Did not update any ad providers in prefs");
							}
							AppLog.log(Log.DEBUG,LOG_TAG,"Updated " + adProvidersUpdateCount + " ad provider entries in garvilor cache");
                            
                            // Marine Outlook
                            int marineOutlookUpdateCount = 0;
                            reader.setContentHandler(marineOutlookHandler);
                            is = new InputSource(new StringReader(feed));
                            reader.parse(is);
                            MarineOutlook marineOutlook = new MarineOutlook();
                            // The new MarineOutlook created just above is replaced at once by the
                            // handler result, so only a null returned by the handler skips the
                            // store.
                            marineOutlook = marineOutlookHandler.getMarineOutlook();
                            if (marineOutlook != null) {
                                // Store the marine outlook in the weatherzonecache
                                try {
                                    LocationLookup.getInstance();
                                    marineOutlookUpdateCount = LocationLookup.storeMarineOutlook(getApplicationContext(), marineOutlook,webLocationId,displayLocationId);
                                } catch (Exception e) {
                                    AppLog.logError(LOG_TAG,"Marine outlook could not be updated",e);
                                }
                            }
                            
                            if (marineOutlookUpdateCount > 0) {
                                AppLog.log(Log.DEBUG,LOG_TAG,"Updated " + marineOutlookUpdateCount + " marine outlook entries in Garvilor Cache");
                            } else {
                                AppLog.log(Log.DEBUG,LOG_TAG,"Did not update any marine outlook entries in Garvilor Cache");
                            }
                            
                            // Tides
                            int tidesUpdateCount = 0;
                            reader.setContentHandler(tideHandler);
                            is = new InputSource(new StringReader(feed));
                            reader.parse(is);
                            ArrayList<Tide> tides = new ArrayList<Tide>();
                            // As with marine outlook, the handler result replaces the empty list,
                            // and only a null result skips storeTides.
                            tides = tideHandler.getTides();
                            if (tides != null) {
                                // Store the tides in the weatherzonecache
                                try {
                                    LocationLookup.getInstance();
                                    tidesUpdateCount = LocationLookup.storeTides(getApplicationContext(), tides,webLocationId,displayLocationId);
                                } catch (Exception e) {
                                    AppLog.logError(LOG_TAG,"Tides could not be updated",e);
                                }
                            }
                            
                            if (tidesUpdateCount > 0) {
                                AppLog.log(Log.DEBUG,LOG_TAG,"Updated " + tidesUpdateCount + " tide entries in Garvilor Cache");
                            } else {
                                AppLog.log(Log.DEBUG,LOG_TAG,"Did not update any tide entries in Garvilor Cache");
                            }

							// Check to see if we have enough data to show a forecast
							if (conditionsUpdateCount <= 0
									&& forecastsUpdateCount <= 0) {
								// Other categories may already be stored, but if neither
								// conditions nor forecasts were written, the update counts as a
								// data failure. ex is set with type 0, so it is logged as a
								// warning, the reply has arg2 0, and a widget request gets a retry
								// broadcast.
								throw new NoDataException(
										"Could not fetch conditions or forecasts");
							}
						} catch (NoDataException e) {
							ex = e;
						} catch (IOException e) {
							// Connection and parser failures are type 1 and logged as errors;
							// these three handlers behave the same way.
							type = 1;
							ex = e;
						} catch (ParserConfigurationException e) {
							type = 1;
							ex = e;
						} catch (SAXException e) {
							type = 1;
							ex = e;
						}
						// Create a message to indicate we finished this job
						Message msg = Message.obtain();
						msg.setData(extras);
						// arg1 1 identifies a forecast-path reply; arg2 is set just below from
						// whether ex is null.
						msg.arg1 = 1;
						if (ex == null) {
							msg.arg2 = 1;
						} else {
							if (type == 0) {
								AppLog.logWarning(LOG_TAG, ex.getMessage(),
										ex);
							} else if (type == 1) {
								AppLog.logError(LOG_TAG, ex.getMessage(),
										ex);
							}
							msg.arg2 = 0;
							// If we failed to update and the request came from a widget, schedule it to try again quickly
							if (appWidgetId != 0) {
								int widgetId = appWidgetId;
								Intent broadcastIntent = new Intent();
								// The action name comes from BroadcastActions for this application
								// context. The receiver gets back the widget id and the retry
								// count that came with the request.
								broadcastIntent.setAction(BroadcastActions
										.getUpdateFailedAction(this.getApplicationContext()));
								AppLog.log(Log.DEBUG, LOG_TAG,
										"Sending action to indicate failed update");
								broadcastIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_WIDGET_RETRY_COUNT", widgetRetryCount2);
								broadcastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,widgetId);
								AppLog.log(Log.INFO, LOG_TAG, "Sending broadcast to schedule retry: " + widgetId);
								sendBroadcast(broadcastIntent);								
							}
						}

						if (messenger != null) {
							try {
								AppLog.log(
										Log.VERBOSE,
										LOG_TAG,
										"Sending message to indicate data has been returned from webservice");
								messenger.send(msg);
							} catch (RemoteException e) {
								AppLog.logWarning(LOG_TAG,
										"Exception sending message", e);
							}
						}
						// Notify observers of the forecast data that the cache may have changed
						getContentResolver().notifyChange(DisplayUtils.getForecastsUri(getApplicationContext()), null);
						// Observers of each forecast-related URI are notified after both success
						// and failure, so displays re-read the cache either way.
						getContentResolver().notifyChange(DisplayUtils.getDistrictForecastsUri(getApplicationContext()), null);
						getContentResolver().notifyChange(DisplayUtils.getConditionsUri(getApplicationContext()), null);
						getContentResolver().notifyChange(DisplayUtils.getRadarUri(getApplicationContext()), null);
						getContentResolver().notifyChange(DisplayUtils.getWarningsUri(getApplicationContext()), null);
						getContentResolver().notifyChange(DisplayUtils.getNewsUri(getApplicationContext()), null);
						getContentResolver().notifyChange(DisplayUtils.getPointForecastsUri(getApplicationContext()), null);
						getContentResolver().notifyChange(DisplayUtils.getTidesUri(getApplicationContext()), null);

						// Called on success and failure alike, and also with appWidgetId 0 when
						// the request carried no widget id.
						DisplayUtils.updateWidget(getApplicationContext(), appWidgetId);
						
					} else {
						AppLog.log(Log.DEBUG, LOG_TAG,
								"We did not fetch any new data. Need to send a broadcast.");
					}
					
					// Broadcast to let any updater services know that we have finished an update
					Intent intent2 = new Intent();
					String broadcastAction = null;
					String packageName = getApplicationContext().getPackageName();
					// Same package-based choice as the historical path, but with the
					// update_complete action.
					if ("au.com.garvilor.android.weatherzonefreeapp".equals(packageName)) {
						broadcastAction = "au.com.garvilor.android.weatherzonefreeapp.action.update_complete";
					} else if ("au.com.garvilor.android.weatherzoneplus".equals(packageName)) {
						broadcastAction = "au.com.garvilor.android.weatherzoneplus.action.update_complete";
					}
					intent2.setAction(broadcastAction);
					intent2.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", location2);
					AppLog.log(Log.DEBUG, LOG_TAG, "Sending broadcast: update complete: " + location2.getId() + ", " + location2.getSuburb());
					sendBroadcast(intent2);

					}
				break;
	        // Any other action value, including the 0 returned for a missing action key, is
	        // ignored.
	        default:
	            break;
	        }
		}
	}

	/**
	 * Checks whether enough time has passed since the last web service update of this location.
	 * @param location the location to check
	 * @param type the type of data to check - historical or forecast
	 * @return true if new data may be requested from the web service, false otherwise.
	 */
	private boolean shouldFetchUpdate(GarvilorLocation location,int type) {
		// Starts true, so a null cursor, an empty result or a location with no stored update time
		// all allow a fetch. Only a recent update time or an unknown type returns false.
		boolean fetchData = true;
		if (type == 5) {
			// The location id and suburb are appended as path segments after the update-times URI,
			// so each location has its own row set.
			Uri historicalObsUpdateTimeUri = Uri.withAppendedPath(DisplayUtils.getObsUpdateTimesUri(getApplicationContext()), location.getId() + "/" + location.getSuburb());
			// Sorting by obs_time_utc descending puts the newest observation row first, and that
			// row's update_time is the one compared.
			Cursor observationCursor = this.getContentResolver().query(historicalObsUpdateTimeUri, null, null, null, "obs_time_utc DESC");
			if (observationCursor != null ) {
				if (observationCursor.moveToFirst()) {
					Long updateTime = observationCursor.getLong(observationCursor.getColumnIndex("update_time"));
					if (updateTime != null) {
						Long curtime = System.currentTimeMillis();
						AppLog.log(Log.DEBUG,LOG_TAG,"current time is: " + curtime.toString() + ", update time is: " + updateTime.toString());
						// 180000 ms is three minutes. For example, with update_time 1000000 and a
						// current time of 1150000, the test 1150000 < 1180000 holds and no fetch
						// happens; from 1180000 onward a fetch is allowed.
						if (curtime < updateTime + 180000L) {
							fetchData = false;
							AppLog.log(Log.DEBUG,LOG_TAG,"It has not been long enough since last web service update to request a new historical update.");
						} else {
							AppLog.log(Log.DEBUG,LOG_TAG,"We can safely request new historical data from web service.");
						}
					}
				}
				// The cursor is closed whether or not a row was found.
				observationCursor.close();
			}
		} else if (type == 3) {
			Uri forecastUpdateTimeUri = Uri.withAppendedPath(DisplayUtils.getForecastUpdateTimesUri(getApplicationContext()), location.getId() + "/" + location.getSuburb());
			AppLog.log(Log.DEBUG,LOG_TAG,"update times check uri: " + forecastUpdateTimeUri.toString());
			// Sorting by forecast_date descending puts the latest forecast date first, and that
			// row's update_time is the one compared.
			Cursor forecastCursor = this.getContentResolver().query(forecastUpdateTimeUri, null, null, null, "forecast_date DESC");
			if (forecastCursor != null ) {
				if (forecastCursor.moveToFirst()) {
					Long updateTime = forecastCursor.getLong(forecastCursor.getColumnIndex("update_time"));
					if (updateTime != null) {
						Long curtime = System.currentTimeMillis();
						AppLog.log(Log.DEBUG,LOG_TAG,"current time is: " + curtime.toString() + ", update time is: " + updateTime.toString());
						if (curtime < updateTime + 180000L) {
							fetchData = false;
							AppLog.log(Log.DEBUG,LOG_TAG,"It has not been long enough since last web service update to request a new forecast update.");
						} else {
							AppLog.log(Log.DEBUG,LOG_TAG,"We can safely request new forecast data from web service.");
						}
					}
				}
				forecastCursor.close();
			}
		} else {
			// Any type other than 5 or 3 never fetches.
			fetchData = false;
		}
		return fetchData;

	}

	/**
	 * Returns a new XMLReader that does not resolve external entities where the parser supports it.
	 * 
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	private static XMLReader createXmlReader() throws ParserConfigurationException, SAXException {
		// A new factory and parser are created on every call, so each handled intent gets its own
		// reader, which is then reused for all of its parse passes.
		SAXParserFactory Fac = SAXParserFactory.newInstance();
		SAXParser Parser = Fac.newSAXParser();
		XMLReader reader = Parser.getXMLReader();
		try {
			// Turning off both standard SAX external entity features stops the parser from loading
			// content referenced from outside the feed string.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXNotRecognizedException | SAXNotSupportedException e) {
			// The parser does not offer these features; keep its defaults
		}
		return reader;
	}

	/**
	 * Sorts a list of {@link Conditions} objects with {@link ConditionsComparator} and sets each item's pressure
	 * from its rainfall value.
	 */
	private static void sortConditions(ArrayList<Conditions> almanacItems) {
		if (almanacItems != null) {
			// The sort is in place, so the caller's list is reordered before it is stored.
			Collections.sort(almanacItems, new ConditionsComparator());
			boolean afternoonStarted = false;
			float baseRelativePressure = 0;
			for (int i = 0; i < almanacItems.size(); i++) {
				Conditions currentItem = almanacItems.get(i);
				// Items with a null rainfall are skipped and keep whatever pressure they already
				// had.
				Float pressure = currentItem.getRainfall();
				if (pressure != null) {
					if (!afternoonStarted) {
						Calendar toTime = currentItem.getToTime();
						if (toTime != null) {
							int hour = toTime.get(Calendar.HOUR_OF_DAY);
							if (hour > 9) {
								afternoonStarted = true;
							}
						}
					}
					currentItem.setPressure(pressure - baseRelativePressure);
				}
			}
		}
	}
}
