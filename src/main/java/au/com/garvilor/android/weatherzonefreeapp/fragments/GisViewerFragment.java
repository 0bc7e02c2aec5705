/*
 * Shows an animated weather radar map: a Google MapView with radar, lightning, observation and
 * satellite tile layers that step through a series of timesteps. On each resume the map is set up
 * and a JSON timestep index is requested through a Volley queue that this fragment owns.
 * initialiseRadar then builds the layers, hands them timesteps and preferences, wires the controls
 * and starts the frame loop on frameHandler. Every tile request raises pendingTileCount and
 * cancels the queued frame, and every fetched tile lowers it, so the next frame is posted only
 * once all requested tiles have arrived. Speed, dwell, duration, layer visibility and base map all
 * come from the default shared preferences.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.cache.DiskCache;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.OTFInfo;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.model.ConfigurableLayer;
import au.com.garvilor.android.weatherzonefreeapp.model.GisLayer;
import au.com.garvilor.android.weatherzonefreeapp.model.LightningLayer;
import au.com.garvilor.android.weatherzonefreeapp.model.ObservationLayer;
import au.com.garvilor.android.weatherzonefreeapp.model.RadarLayer;
import au.com.garvilor.android.weatherzonefreeapp.model.SatelliteLayer;
import au.com.garvilor.android.weatherzonefreeapp.model.SatelliteOverlay;
import au.com.garvilor.android.weatherzonefreeapp.model.SingleOverlayLayer;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GsonRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.StringRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.GeoServerCapabilitiesHandler;
import au.com.garvilor.android.weatherzonefreeapp.services.OnTileFetchedListener;
import au.com.garvilor.android.weatherzonefreeapp.services.OnTileRequestedListener;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Registers itself as both tile listeners on the radar, lightning, observation and satellite
 * layers, so tile traffic from all four feeds the same pendingTileCount counter; the satellite
 * overlay gets no listeners.
 */
public class GisViewerFragment extends BaseWeatherFragment implements OnTileFetchedListener,
        OnTileRequestedListener {
    
    /**
     * Set in onAttach and cleared in onDetach, so every use is guarded by a null check.
     */
    private FragmentHost host;
    
    /**
     * Starts true, so scheduleNextFrame posts nothing until startAnimation clears it.
     */
    boolean paused = true;
    
    private Handler frameHandler = null;
    private Handler tileHandler = null;
    /**
     * Gap between frames in milliseconds; 500 applies only until loadSpeedPreferences replaces it
     * with a value from speedToMillis (100 to 2000).
     */
    private int frameDelayMs = 500; 
    /**
     * Factor applied to frameDelayMs on the newest frame only, so the latest image stays on screen
     * longer.
     */
    private float dwellMultiplier = 3.0f;  
    /**
     * Sent as the scope parameter of the timestep request; longDuration becomes true only for
     * values above 120 and picks the long timestep set in loadTimesteps.
     */
    private int durationMinutes = 60;
    private boolean longDuration=false;
    /**
     * Uptime in milliseconds at which the next frame is due; onTileFetched compares it with the
     * clock once tiles finish.
     */
    private long nextFrameTime;

    private ImageButton playPauseButton = null;
    private ImageButton layersButton = null;
    private ImageButton settingsButton = null;

    private Button actionButton = null;

    private boolean visibleFlag = true;
    LinearLayout progressBar = null;

    private String pendingMessage = null;

    /**
     * Set by setUpMap to 3.5 (national view) or 9.0 (located local view), and compared against 3.5
     * to decide lightning behaviour.
     */
    float zoomLevel = 3.5f;
    boolean lowMemoryDevice = false;

    com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * Captured in onPause; when non-null, setUpMap restores this camera instead of recentring and
     * skips the initial UI and base-map setup.
     */
    private CameraPosition savedCamera;
    MapView mapView;
    
    // data sources for RADAR fetcher
    GisLayer radarLayer; 
    GisLayer satelliteLayer;
    LightningLayer lightningLayer;
    private GisLayer obfLayer;
    private SingleOverlayLayer satelliteOverlay; 

    // for poll-and-pause tile watching
    AtomicInteger pendingTileCount = new AtomicInteger();
    /**
     * pendingRequestCount is raised for each capabilities or timestep request queued here;
     * scheduleTileCheck reads both counters to pick an immediate or a 500 ms delayed check.
     */
    AtomicInteger pendingRequestCount = new AtomicInteger();

    private SeekBar seekBar = null;
    private int radarType = 2; // 1 = local radar, 2 = national radar
    private TextView timestampView = null;
    private TextView datestampView = null;

    /**
     * Posted by scheduleNextFrame and removed by cancelFrame; at most one copy is queued because
     * every post is preceded by a removal.
     */
    private Runnable frameTask = new GisNextFrameRunnable(this);
    private Runnable tileCheckTask = new ZoomControlVisibilityUpdater(this);
    /**
     * Index into the radar timesteps of the frame on screen; computeFrameDelay reads it to detect
     * the newest frame.
     */
    int frameIndex = 0;
    private int frameCount = 6;
    /**
     * Owned by this fragment: rebuilt in onCreateView, with requests cancelled in onDetach and the
     * queue stopped in onDestroy.
     */
    private com.android.volley.RequestQueue requestQueue;
    /**
     * Cleared in onDestroy; loadTimesteps does nothing while it is null.
     */
    OTFInfo otfInfo;

    /**
     * The find methods only look a view up while its field is null, so references from an earlier
     * view hierarchy must be dropped here or they would be reused after the view is recreated.
     */
    private void clearViews() {
        seekBar = null;
        timestampView = null;
        datestampView = null;
        playPauseButton = null;
        layersButton = null;
        settingsButton = null;
        actionButton = null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "onCreateView()");

        // Handlers bind to the looper of the thread running onCreateView, so frame and tile-check
        // tasks run on the UI thread.
        frameHandler = new Handler();
        tileHandler = new Handler();
        
        Bundle args = getArguments();
        // The fragment must be created with an arguments bundle; without one this line throws.
        location = (GarvilorLocation) args
                .getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
        // Defaults to 2 (national) when the argument is absent.
        radarType = args.getInt("gis_radar_type", 2);

        clearViews();
        
        // Must run before any timestep fetch, because fetchOtfInfo puts durationMinutes into the
        // request URL.
        loadDurationPreference();

        // load the UI layout from xmls
        View view = inflater.inflate(R.layout.gis_viewer, container, false);

        // attach the map view
        mapView = (MapView) view.findViewById(R.id.gis_viewer_map);
        
        // MapView needs each lifecycle call forwarded; onResume, onPause, onLowMemory,
        // onSaveInstanceState and onDestroy forward the rest.
        mapView.onCreate(savedInstanceState);
        
        // get the waiting spinner progress bar (not shown by default)
        progressBar = (LinearLayout) view.findViewById(R.id.radar_progress_bar);

        // initialise the request queue for wms/layers/png loading
        if (requestQueue != null) {
            // Stops a queue left over from an earlier view so its dispatcher threads do not keep
            // running beside the new one.
            requestQueue.stop();
        }
        // Uses the application context so the queue holds no reference to the activity.
        requestQueue = createRequestQueue(getActivity().getApplicationContext(), null);

        AppPreferences settings = AppPreferences.getInstance();
        lowMemoryDevice = settings.getProLoginAuthenticated(getActivity().getApplicationContext()) >= 245;

        // use optional actionbar menu for this fragment
        setHasOptionsMenu(true);

        // Sent through the host's request queue, not this fragment's, and only when both a
        // location and a host exist.
        fetchCurrentWeather();
        
        return view;
    }
    
    /**
     * Builds and starts a Volley queue with a 2 MB disk cache under the app cache directory in a
     * "gis" folder; a null stack picks a default by API level.
     */
    public static com.android.volley.RequestQueue createRequestQueue(Context context,
            com.android.volley.toolbox.HttpStack stack) {
        File cacheDir = new File(context.getCacheDir(), "gis");

        // Example: a package whose versionCode is 42 yields "<packageName>/42"; if the package
        // lookup fails, the fallback "volley/0" stays.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (stack == null) {
            // API 9 and above use the HttpURLConnection-based HurlStack; older levels use an
            // HttpClient stack, which is the only place the user agent is applied.
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new com.android.volley.toolbox.HurlStack();
            } else {
                stack = new com.android.volley.toolbox.HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        com.android.volley.toolbox.BasicNetwork network = new com.android.volley.toolbox.BasicNetwork(stack);

        // 2 MB disk cache for GIS tiles
        com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(new DiskCache(cacheDir,
                2097152), network);
        // The queue is started before it is returned, so callers can add requests straight away.
        queue.start();
        return queue;

    }

    @Override
    public void onDestroy() {
        AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "onDestroy()");
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Both tags are cancelled: this fragment's own requests and the tile requests tagged by
        // the tile provider, before the queue is stopped and dropped.
        if (requestQueue != null) {
            requestQueue.cancelAll("GISViewerFragment");
            requestQueue.cancelAll("VolleyTileProvider");
            requestQueue.stop();
            requestQueue = null;
        }
        otfInfo = null;
        
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The hosting activity must implement FragmentHost; otherwise this cast throws.
        host = (FragmentHost) activity;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "onPause()");

        // Passing the current flag means the pause only takes effect when the animation is
        // running.
        pauseAnimation(paused);
        
        if (googleMap != null) {
            // Kept so setUpMap restores the user's view on resume instead of recentring.
            savedCamera = googleMap.getCameraPosition();
        }
        
        if (mapView != null) {
            mapView.onPause();
        }
        
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "onDestroyView()");

        // Layers hold map tiles and overlays tied to this view's map, so they are cleared and
        // nulled whenever the view goes away.
        releaseLayers();

        super.onDestroyView();
    }

    /**
     * Frees the map memory by clearing the stored layers
     */
    private void releaseLayers() {
        // Each layer is cleared and its field nulled, so createLayers builds fresh instances after
        // the view is recreated.
        if (radarLayer != null) {
            radarLayer.clear();
        }
        radarLayer = null;
        if (satelliteLayer != null) {
            satelliteLayer.clear();
        }
        satelliteLayer = null;
        if (obfLayer != null) {
            obfLayer.clear();
        }
        obfLayer = null;
        if (lightningLayer != null) {
            lightningLayer.clear();
        }
        lightningLayer = null;
        if (satelliteOverlay != null) {
            satelliteOverlay.remove();
        }
        satelliteOverlay = null;
    }
    
    @Override
    public void onStop() {
        AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "onStop()");
        
        super.onStop();
    }
    
    @Override
    public void onResume() {
        AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "onResume()");

        super.onResume();
        
        // The map must be resumed before initMap reads it; setUpMap then runs on every resume and
        // requests new timesteps each time.
        mapView.onResume();
        initMap();
        
        trackScreen(getTitle());

        if (host != null) {
            if (radarType == 1) {
                host.setPosition(3);
            } else {
                host.setPosition(8);
            }
        }
    }

    @Override
    public String getTitle() {
        // The returned title is also the screen name passed to trackScreen in onResume.
        if (radarType == 1) {
            return "LocalRadar"; 
        } else {
            return "NationalRadar"; 
        }
    }
    

    @Override
    public void onDetach() {
        AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "onDetach()");

        // Pending requests are cancelled on both the host queue and this fragment's queue, but the
        // queue keeps running; it is only stopped in onDestroy.
        pauseAnimation(paused);

        super.onDetach();
        if (host != null) {
            host.cancelRequests("GISViewerFragment");
        }
        if (requestQueue != null) {
            requestQueue.cancelAll("GISViewerFragment");
            requestQueue.cancelAll("VolleyTileProvider");
        }
        host = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        
        AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "onSaveInstanceState()");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.gisviewer_actionbar, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     *  initialise the GIS viewer when it appears on screen
     */

    private void initMap() {
        // Reads the map from the current view each time; with no view or no map yet, setUpMap is
        // skipped.
        View view = getView();
        if (view != null) {
            googleMap = ((MapView) view.findViewById(R.id.gis_viewer_map))
                    .getMap();
            if (googleMap != null) {
                com.google.android.gms.maps.MapsInitializer.initialize(getActivity());
            }
        }
        if (googleMap != null) {
             setUpMap();
        }
    }
    

    /**
     * Positions the camera, registers the camera listener and requests timesteps; the rest of the
     * radar setup follows later through initialiseRadar.
     */
    private void setUpMap() {
        AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "setUpMap()");
        
        // default to the centre of the national map
        float latitude = -27.7f;
        float longitude = 133.6f;
        zoomLevel = 3.5f;
        float minZoom = zoomLevel;
        
        // Restoring a saved camera skips the compass, zoom-control and base-map setup below;
        // applyLayerPreferences sets the base map again later.
        if (savedCamera != null) {
            // reloading after a previous pause - restore state 
            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(savedCamera));
        } else {
            if (radarType == 1) {
                if (location != null) {
                    // A coordinate of exactly 0.0 counts as missing and falls back to the national
                    // centre value.
                    if (location.getLatitude() != 0.0f) {
                        latitude = location.getLatitude();
                    } else {
                        latitude = -27.7f;
                    }
                    if (location.getLongitude() != 0.0f) {
                        longitude = location.getLongitude();
                    } else {
                        longitude = 133.6f;
                    }
                } else {
                    longitude = 133.6f;
                    latitude = -27.7f;
                }
                // Both coordinates must differ from the national defaults to zoom in. Example:
                // -33.8, 151.2 gives zoom 9; a latitude with a 0.0 longitude keeps longitude 133.6
                // and stays at 3.5.
                if (latitude != -27.7f && longitude != 133.6f) {
                   zoomLevel = 9.0f;
                   minZoom = 9.0f;
                }
            }

            // minZoom always equals zoomLevel here, so the camera opens at 3.5 or 9.0.
            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), minZoom));
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            // set base map type 
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            applyBaseMap(prefs.getString("RadarBaseMap", "Hybrid"));
    
        }

        // The listener is attached on both the restore and the fresh path, so camera changes are
        // reported either way.
        googleMap.setOnCameraChangeListener(new MapCameraChangeListener(this));
        fetchOtfInfo();
       
    }
     
     /**
      * Requests the WMS capabilities XML; nothing is sent if the queue is gone. When it is sent,
      * the request counter is raised and a tile check runs at once.
      */
     private void fetchWmsCapabilities() {
         // fetch capabilities
         StringRequest capabilitiesRequest = new StringRequest(
               "http://geo.maps.example/external/wms?request=getCapabilities",
                 5, 5,
                 new GisCapabilitiesResponseListener(this)
                 ,  new GisCapabilitiesErrorListener(this)
                 );
         if (requestQueue != null) {
             capabilitiesRequest.setTag("GISViewerFragment");
             requestQueue.add(capabilitiesRequest);
             pendingRequestCount.incrementAndGet();
             scheduleTileCheck();
         }
     }
     

     private void fetchOtfInfo() {
         AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "parseOtfInfo()");
         
         // durationMinutes becomes the scope parameter, e.g. a duration of 360 appends scope=360.
         String otfInfoUrl = "http://data.forecast.example/json/animator/?lt=wzstate&lc=nsw&type=radar&xli=1&xobf=1&scope="
                 + durationMinutes;
         
         StringRequest otfCurrentInfoRequest = new StringRequest(
             otfInfoUrl,
             5, 5,
                 new GisTimestepsResponseListener(this)
                 ,  new GisTimestepsErrorListener(this)
                 );
                 // Tagged so onDetach and onDestroy can cancel it along with the other requests
                 // from this fragment.
                 if (requestQueue != null) {
                     otfCurrentInfoRequest.setTag("GISViewerFragment");
                     requestQueue.add(otfCurrentInfoRequest);
                     pendingRequestCount.incrementAndGet();
                     scheduleTileCheck();
                 }
     }

     

     /**
      * Order matters: layers must exist before timesteps and preferences are applied, and
      * timesteps must be loaded before the seek bar takes its maximum from them.
      */
     final void initialiseRadar() {
         initLayers();
         createLayers();
         
         // layers need to exist for this step
         loadTimesteps();
         
         applyLayerPreferences();
         loadSpeedPreferences();

         // Runs after loadTimesteps, so timesteps parsed from the capabilities can later overwrite
         // those from the JSON index on configurable layers.
         fetchWmsCapabilities();
         
         // set up user interface buttons
         setUpSeekBar();
         setUpPlayPauseButton();
         setUpLayersButton();
         setUpSettingsButton();

         // Speed preferences were loaded just above, so the first deadline uses the user's chosen
         // speed.
         nextFrameTime = SystemClock.uptimeMillis() + computeFrameDelay();
         
         showFrame(0); // update map with current frame at initial load
         
         // start the animation
         startAnimation();
    }
     
     private void initLayers() {
     }

     /**
      * Creates each layer only when its field is null, so repeated calls keep existing layers; the
      * radar layer alone gets its listeners and visibility set again on every call.
      */
     private void createLayers() {
         SharedPreferences prefs = PreferenceManager
                 .getDefaultSharedPreferences(getActivity());

           if (radarLayer == null) {   
               radarLayer = new RadarLayer();
           }
           radarLayer.setTileListeners(this, this); // attach the tile fetched and tile requested listeners

           radarLayer.setVisible(prefs.getBoolean("RadarLayerRadarVisible", true));

           if (lightningLayer == null) {   
               lightningLayer = new LightningLayer(); 
               lightningLayer.setTileListeners(this, this);

               lightningLayer.setVisible(prefs.getBoolean("RadarLayerLightningVisible", false));

               // Local mode is set only when the device is not flagged low-memory, and is chosen
               // from the zoom level at creation time.
               if (!lowMemoryDevice) {
                if (zoomLevel > 3.5f) {
                    lightningLayer.setLocalMode(true); // show local lightning
            } else {
                    lightningLayer.setLocalMode(false); // do not show national lightning
            }
        } 
    }    

           if (obfLayer == null) {   
               obfLayer = new ObservationLayer();   
               obfLayer.setTileListeners(this, this);
               obfLayer.setVisible(prefs.getBoolean("RadarLayerObfVisible", false));
           }

           if (satelliteLayer == null) {   
               satelliteLayer = new SatelliteLayer();
               satelliteLayer.setTileListeners(this, this);
               satelliteLayer.setVisible(prefs.getBoolean("RadarLayerSatelliteVisible", false));
           }

           if (satelliteOverlay == null) {   
               satelliteOverlay = new SatelliteOverlay();
               satelliteOverlay.setVisible(prefs.getBoolean("RadarLayerSatelliteVisible", false));
           }
     }
     
     /**
      * Timesteps come from the JSON index: radar and observations always, lightning only in the
      * plus app; the satellite layer gets none here.
      */
     private void loadTimesteps() {
         if (otfInfo != null) {
             radarLayer.setTimesteps(otfInfo.getTimesteps(OTFInfo.LAYER_TYPE_RADAR, longDuration));
             if (GarvilorUtils.isPlusApp(getActivity())) {
                 lightningLayer.setTimesteps(otfInfo.getTimesteps(OTFInfo.LAYER_TYPE_LIGHTNING, longDuration));
             }
             obfLayer.setTimesteps(otfInfo.getTimesteps(OTFInfo.LAYER_TYPE_OBF, longDuration));
         }
     }
         
     /**
      * Parses the capabilities XML with a SAX handler, then gives each layer that is a
      * ConfigurableLayer the timesteps the handler collected under its layer name.
      */
     final void parseWmsCapabilities(GisLayer[] layers, String capabilitiesXml)       {
         XMLReader xr = null;

         try {
             xr = createXmlReader();
         } catch (ParserConfigurationException e) {
             AppLog.logError("GarvilorGISViewerFragment", "Could not initialize XML reader", e);
         } catch (SAXException e) {
             AppLog.logError("GarvilorGISViewerFragment", "Could not initialize XML reader", e);
         }

         // If the reader could not be built, or the XML is null, the layers keep their current
         // timesteps.
         if (xr != null) { // only if the XML reader could be created
             GeoServerCapabilitiesHandler capHandler = new GeoServerCapabilitiesHandler();
             xr.setContentHandler(capHandler);

             if (capabilitiesXml != null) {
                 try {
                     // Parse the xml
                     InputSource is = new InputSource(new StringReader(capabilitiesXml));
                     // A parse error is logged and the loop below still runs with whatever the
                     // handler had collected before the error.
                     xr.parse(is);
                 } catch (IOException e) {
                     AppLog.logError("GarvilorGISViewerFragment", "Could not parse WMS capabilities", e);
                 } catch (SAXException e) {
                     AppLog.logError("GarvilorGISViewerFragment", "Could not parse WMS capabilities", e);
                 }

                 /** Once the parsing is finished, update the timesteps **/
                 for (GisLayer layer : layers) {
                     ConfigurableLayer cLayer = null;

                     // cast to the correct layer type for setting timesteps
                     try {
                         // Layers that are not ConfigurableLayer throw here; they are logged and
                         // skipped.
                         cLayer = (ConfigurableLayer) layer;
                     } catch (ClassCastException e) {
                         AppLog.logWarning("GarvilorGISViewerFragment", "Could not cast WMS Layer");
                     }

                     if (cLayer != null) {
                         AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "Successful WMS layer cast.");
                         cLayer.setTimesteps(capHandler.getTimesteps(cLayer.getLayerName()));
                     }
                 }
             }
         }
     }

     /**
      * Builds a namespace-aware SAX reader with external general and parameter entities turned off
      * where the parser supports those features.
      */
     private XMLReader createXmlReader() throws ParserConfigurationException, SAXException {
         SAXParserFactory spf = SAXParserFactory.newInstance();
         // GeoServerCapabilitiesHandler matches local names
         spf.setNamespaceAware(true);
         SAXParser sp = spf.newSAXParser();
         XMLReader reader = sp.getXMLReader();
         // do not resolve external entities in the downloaded capabilities document
         try {
             // A parser that rejects these feature names throws SAXException, which is caught so
             // the reader is still returned.
             reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
             reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         } catch (SAXException e) {
             // the parser does not support these features
         }
         return reader;

     }
     
     /**
      * show the GIS tiles for the given frame index
      * 
      * @param index the index of the timestep to show
      */
     final void showFrame(int index) {
         
         // With no radar timesteps, nothing is drawn and no next frame is scheduled; callers must
         // pass an index below the array length.
         if(radarLayer.getTimesteps().length >= 1) {
             // choose the timestep for this frame
             long timestep = radarLayer.getTimesteps()[index];
             
             // Every visible layer is switched to the same timestep, so all layers stay in step
             // with the radar timeline.
             if (radarLayer.isVisible()) {        
                 // update the radar image
                 radarLayer.toggleFrame(getActivity(), requestQueue, googleMap, timestep);
             }
             
             if (lightningLayer.isVisible()) {        
                 // Lightning frames are drawn on a low-memory device, or on any device when zoomed
                 // out to 3.5 or less.
                 if (!lowMemoryDevice &&  zoomLevel > 3.5f) {
                     // do not show this frame
                 } else {
                     // update the lightning image
                     lightningLayer.toggleFrame(getActivity(), requestQueue, googleMap, timestep);
                 }
             }
             
             if (obfLayer.isVisible()) {  
                 // update the observations overlay
                 obfLayer.toggleFrame(getActivity(), requestQueue, googleMap, timestep);  
             }
             
             if (satelliteLayer.isVisible()) {   
                 // The satellite overlay is refreshed before the satellite tile frame is switched.
                 satelliteOverlay.updateOverlay(true, getActivity(), requestQueue, googleMap);

                 // update the satellite image
                 satelliteLayer.toggleFrame(getActivity(), requestQueue, googleMap, timestep);
             }
             /** update the current frame and seekbar **/
             frameIndex = index;
             // Moving the seek bar may call back into its listener; frameIndex is already set at
             // this point.
             setSeekProgress(index);
             updateTimestamps(index);
             
             // Schedules the next frame for frameDelayMs (or the dwell delay) from now, unless
             // tiles are still pending.
             scheduleNextFrame(false);
         }
     }
     
     /**
      * Clears paused first, because scheduleNextFrame does nothing while paused is set.
      */
     final void startAnimation() {
         AppLog.logDebug(1, "GarvilorGISViewerFragment", "Starting animation");
         paused = false;
         scheduleNextFrame(false);
         updatePlayPauseIcon(false);
     }

     /**
      * Acts only when the argument is false; it sets the flag and icon but leaves an already
      * queued frameTask in place, so only later scheduling stops.
      */
     final void pauseAnimation(boolean paused) {
         if (!paused) {
             AppLog.logDebug(1, "GarvilorGISViewerFragment", "Pausing animation");
             this.paused = true;
             updatePlayPauseIcon(true);
         }
     }

     private void setUpPlayPauseButton() { 
         findPlayPauseButton();
         if (playPauseButton != null) {
             playPauseButton.setOnClickListener(new GisPlayPauseClickListener(this));
         }
     }

     /**
      * isPause true shows the play icon, offering to resume; false shows the pause icon.
      */
     private void updatePlayPauseIcon(boolean isPause) {
         findPlayPauseButton();
         if (playPauseButton != null) {
             if (isPause) {
                 playPauseButton.setImageResource(R.drawable.ic_radar_play);
             } else {
                 playPauseButton.setImageResource(R.drawable.ic_radar_pause);
             }
         }
     }

     final void setSeekProgress(int progress) {
         findSeekBar();
         if (seekBar != null) {
             seekBar.setProgress(progress);
         }
     }

     /**
      * Formats the time and date of the frame at this index from the radar layer's timesteps; it
      * does nothing without a view or activity.
      */
     private void updateTimestamps(int index) {
         findTimestampViews();

         if (radarLayer != null) {
             if ((timestampView != null) && (datestampView != null) && (getActivity() != null)) {
                 timestampView.setText(radarLayer.formatTimeAndZone(getActivity().getApplicationContext(), index));
                 datestampView.setText(radarLayer.formatDate(getActivity().getApplicationContext(), index));
             }
         }
     }

     private void findTimestampViews() {
         View view = getView();
         if (view != null) {
             if (timestampView == null) {
                 timestampView = (TextView) view.findViewById(R.id.radar_timestamp);
             }
             if (datestampView == null) {
                 datestampView = (TextView) view.findViewById(R.id.radar_datestamp);
             }
         }
     }




     /**
      * nextFrameTime is refreshed even when tiles are pending, so onTileFetched compares against
      * the latest deadline.
      */
     private void scheduleNextFrame(boolean immediate) {
         
         if (!paused && radarLayer != null) {
             nextFrameTime = computeFrameDelay() + SystemClock.uptimeMillis();

             // only load immediately if not waiting for tiles to load
             if (pendingTileCount.get() == 0) { // don't update until all regions have loaded
                 // Removing the queued task before posting keeps at most one frame pending.
                 cancelFrame();
                 
                 if (!immediate) {
                     // postAtTime uses the uptime clock, matching the SystemClock.uptimeMillis
                     // base of nextFrameTime.
                     frameHandler.postAtTime(frameTask, nextFrameTime);
                 } else {
                     frameHandler.post(frameTask);  // post next frame immediately
                 }
                 
             }
             
         } 
     }

     private void cancelFrame() {
         frameHandler.removeCallbacks(frameTask);
     }

     
     /**
      * Example: at speed "normal" (333 ms) and dwell "normal" (3.0), an ordinary frame waits 333
      * ms and the newest frame waits (int)(333 * 3.0) = 999 ms.
      */
     private int computeFrameDelay() {
         int delay;
         
         if(radarLayer != null) {
             delay = frameDelayMs;
         
         if (frameIndex == radarLayer.getTimesteps().length-1) {
             // add dwell time on newest frame
             delay = (int) (frameDelayMs * dwellMultiplier);
         }
         } else {
             delay = frameDelayMs; 
         }
         
         return delay;
     }

     /**
      * Ignored until a map view exists; otherwise it shows the chosen frame, which also
      * reschedules the animation.
      */
     private void setFrame(int value) {
         if (mapView != null) {
             frameIndex = value;
             showFrame(frameIndex);
         }
     }

     private void findSeekBar() {
         View view = getView();
         if (view != null) {
             if (seekBar == null) {
                 seekBar = (SeekBar) view.findViewById(R.id.radar_seekbar);
             }
         }
     }

     private void findPlayPauseButton() {
         View view = getView();
         if (view != null) {
             if (playPauseButton == null) {
                 playPauseButton = (ImageButton) view.findViewById(R.id.radar_playpause);
             }
         }
     }

     private void setUpLayersButton() {
         findLayersButton();
         if (layersButton != null) {
             layersButton.setOnClickListener(new RadarFirstButtonClickListener(this));
         }
     }

     private void setUpSettingsButton() {
         findSettingsButton();
         if (settingsButton != null) {
             settingsButton.setOnClickListener(new RadarSecondButtonClickListener(this));
         }
     }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);

         // After a result with request code 1 and RESULT_OK, the speed and dwell are reloaded, so
         // the next scheduled frame uses the new delay.
         switch (requestCode) {
         case 1:
             if (resultCode == Activity.RESULT_OK) {
                 // update the speed if changed
                 loadSpeedPreferences();
             }
             break;
         }
     }

     private void findLayersButton() {
         View view = getView();
         if (view != null) {
             if (layersButton == null) {
                 layersButton = (ImageButton) view.findViewById(R.id.radar_layers_button);
             }
         }
     }

     private void findSettingsButton() {
         View view = getView();
         if (view != null) {
             if (settingsButton == null) {
                 settingsButton = (ImageButton) view.findViewById(R.id.radar_settings_button);
             }
         }
     }

     /**
      * The listener passed here lets the layers dialog call back into this fragment when options
      * change.
      */
     final void showLayersDialog() {
         FragmentManager fm = getFragmentManager();
         RadarLayersDialogFragment2 dialogFragment = new RadarLayersDialogFragment2();
         dialogFragment.setLayersListener(new GisRadarOptionsListener(this));

         // Show DialogFragment
         dialogFragment.show(fm, "fragment_radar_layer");
     }

     final void showSettingsDialog() {
         FragmentManager fm = getFragmentManager();
         RadarSettingsDialogFragment dialogFragment = new RadarSettingsDialogFragment();
         dialogFragment.setSettingsListener(new GisRadarSettingsListener(this));

         // Show DialogFragment
         dialogFragment.show(fm, "fragment_radar_settings");
     }

     
     /**
      * Requires initialiseRadar to have run, since all four layers and the overlay are used
      * without null checks; it stops the queued frame and requests a new timestep index.
      */
     final void resetLayers() {
         frameHandler.removeCallbacks(frameTask);
         
         radarLayer.clear();
         satelliteLayer.clear();
         lightningLayer.clear();
         obfLayer.clear();
         satelliteOverlay.remove();
         fetchOtfInfo(); // reloads layers as needed
     }

     /**
      * Requires the layers to exist and googleMap to be non-null; visibility, traffic, base map
      * and my-location all come from default preferences.
      */
     final void applyLayerPreferences() {
         AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "setLayerPreferences()");
         SharedPreferences prefs = PreferenceManager
                 .getDefaultSharedPreferences(getActivity());
         radarLayer.setVisible(prefs.getBoolean("RadarLayerRadarVisible", true));
         lightningLayer.setVisible(prefs.getBoolean("RadarLayerLightningVisible", false));
         obfLayer.setVisible(prefs.getBoolean("RadarLayerObfVisible", false));
         satelliteLayer.setVisible(prefs.getBoolean("RadarLayerSatelliteVisible", false));
         satelliteOverlay.setVisible(prefs.getBoolean("RadarLayerSatelliteVisible", false));

         /** set the googleMap traffic layer **/
         googleMap.setTrafficEnabled(prefs.getBoolean("RadarLayerTrafficVisible", false));

         /** set the base layer (map image style) **/
         applyBaseMap(prefs.getString("RadarBaseMap", "Hybrid"));

         /** set the current location visibility **/
         googleMap.setMyLocationEnabled(prefs.getBoolean("RadarLayerCurrentLocationVisible", true));
     }

     /**
      * Unknown stored values fall back to 333 ms and a 3.0 dwell through the mapping methods
      * below.
      */
     final void loadSpeedPreferences() {
         SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
         frameDelayMs = speedToMillis(sharedPref.getString("RadarSpeed", "normal"));
         dwellMultiplier = dwellToMultiplier(sharedPref.getString("RadarDwell", "normal"));
     }

     /**
      * Example: "360" gives 360 minutes and longDuration true; "120" gives 120 and false; an
      * unknown value gives 60.
      */
     final void loadDurationPreference() {
         SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
         durationMinutes = durationToMinutes(sharedPref.getString("RadarDuration", "60"));
         if (durationMinutes > 120) {
             longDuration = true;
         } else {
             longDuration = false;
         }
     }
     
     /**
      * Maps the speed preference to a frame gap from 2000 ms (slowest) down to 100 ms (fastest);
      * any other string gives 333.
      */
     private int speedToMillis(String speedEntry) {
         int resultSpeed = 333;

         if ("slowest".equals(speedEntry)) {
             resultSpeed = 2000;
         } else if ("slow".equals(speedEntry)) {
             resultSpeed = 1000;
         } else if ("normal".equals(speedEntry)) {
             resultSpeed = 333;
         } else if ("fast".equals(speedEntry)) {
             resultSpeed = 200;
         } else if ("fastest".equals(speedEntry)) {
             resultSpeed = 100;
         }

         return resultSpeed;
     }

     /**
      * Only the five listed strings are accepted; anything else, including null, gives 60 minutes.
      */
     private int durationToMinutes(String durationEntry) {
         int resultDuration = 60;
         
         if ("30".equals(durationEntry)) {
             resultDuration = 30;
         } else if ("60".equals(durationEntry)) {
             resultDuration = 60;
         } else if ("120".equals(durationEntry)) {
             resultDuration = 120;
         } else if ("360".equals(durationEntry)) {
             resultDuration = 360;
         } else if ("720".equals(durationEntry)) {
             resultDuration = 720;
         }
         
         return resultDuration;
     }

     /**
      * Returns the dwell factor for the newest frame: 1.0 for "none" up to 10.0 for "long";
      * unknown strings give 3.0.
      */
     private float dwellToMultiplier(String dwellEntry) {
         float resultDwell = 3.0f;

         if ("none".equals(dwellEntry)) {
             resultDwell = 1.0f;
         } else if ("short".equals(dwellEntry)) {
             resultDwell = 2.0f;
         } else if ("normal".equals(dwellEntry)) {
             resultDwell = 3.0f;
         } else if ("long".equals(dwellEntry)) {
             resultDwell = 10.0f;
         }

         return resultDwell;
     }


     /**
      * The maximum is the last timestep index, e.g. 7 timesteps give a range of 0 to 6; this must
      * run after loadTimesteps.
      */
     private void setUpSeekBar() {
         if (radarLayer != null) {
             findSeekBar();
             if (seekBar != null) {
                 seekBar.setMax(radarLayer.getTimesteps().length -1);
                 seekBar.setOnSeekBarChangeListener(new GisOpacitySeekBarListener(this));
             }
         }
     }

     /**
      * Is the map ready?
      * 
      * @return false if not, true if it is.
      */
     private boolean isMapReady() {
         // Shows a short toast when the map is not available, so callers can simply skip their
         // work.
         if (googleMap == null) {
             Toast.makeText(getActivity(), R.string.map_not_ready, Toast.LENGTH_SHORT).show();
             return false;
         } else {
             return true;
         }
     }

     /**
      * Sets the base map layer to the given title.
      * 
      * @param title - the chosen title.
      */
     private void applyBaseMap(final String title) {
         // Compares the title against localized string resources; a name that matches none of them
         // is only logged.
         if (isMapReady()) {

             // map types: 1 = normal, 2 = satellite, 3 = terrain, 4 = hybrid
             if (title.equals(getString(R.string.normal))) {
                 // The map type is set only when it differs, which avoids redundant calls when
                 // preferences are applied again.
                 if (1 != googleMap.getMapType()) {
                     googleMap.setMapType(1);
                 }
             } else if (title.equals(getString(R.string.hybrid))) {
                 if (4 != googleMap.getMapType()) {
                     googleMap.setMapType(4);
                 }
             } else if (title.equals(getString(R.string.satellite))) {
                 if (2 != googleMap.getMapType()) {
                     googleMap.setMapType(2);
                 }
             } else if (title.equals(getString(R.string.terrain))) {
                 if (3 != googleMap.getMapType()) {
                     googleMap.setMapType(3);
                 }
             } else {
                 Log.i("LDA", "Error setting layer with name " + title);
             }

         }
     }

     /**
      * Listener called when a tile has been fetched. If all tiles have been
      * fetched then the next frame should be shown, if it's time.
      * @param zoom the zoom level of the completed tile
      * @param tileX 
      * @param tileY
      */
         @Override
         public void onTileFetched(int zoom, int tileX, int tileY) {
            
             // decrementAndGet returns the new count, so exactly the fetch that brings it to zero
             // schedules the frame.
             int pendingCount = pendingTileCount.decrementAndGet();
             
             scheduleTileCheck();

             // Example: if the deadline passed 200 ms ago while tiles loaded, the frame is posted
             // at once; otherwise it is posted for a new deadline one delay from now.
             if (pendingCount == 0 ) {
                 // check to see if the next frame should be shown now or queue it
                 if (nextFrameTime <  SystemClock.uptimeMillis()) {
                         AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "Tiles finished loading, current time is greater than next frame time, immediately showing next frame");
                         scheduleNextFrame(true);
                 } else { // queue the frame to appear after an interval
                         AppLog.logDebug(Log.DEBUG, "GarvilorGISViewerFragment", "Tiles finished loading, not immediately showing next frame");
                         scheduleNextFrame(false);
                 } 
             }               
         }

     /**
      * Listener called when a tile has been requested. The next frame is held
      * back until the pending tiles have been fetched.
      * @param zoom the zoom level of the requested tile
      * @param x 
      * @param y
      */
     @Override
     public void onTileRequested(int zoom, int x, int y) {
         // Cancelling first holds the animation back until this tile and all other pending tiles
         // report in.
         cancelFrame();
         pendingTileCount.incrementAndGet();
         
         scheduleTileCheck();
     }
             
     /*
      * runs the tile check immediately while tiles or requests are pending,
      * otherwise after a short delay
      */
     final void scheduleTileCheck() {
         // Removing the task first means repeated calls from many tile events leave a single
         // pending check.
         tileHandler.removeCallbacks(tileCheckTask);
         
         if ((pendingTileCount.get() <= 0) && (pendingRequestCount.get() <= 0)) {
             tileHandler.postDelayed(tileCheckTask, 500L);
         } else {
             tileHandler.post(tileCheckTask);
         }
     }
     

     final void showNoRadarMessage() {
         GarvilorUtils.showToast(getActivity(), getActivity().getString(R.string.no_local_radar));
     }

     
     /**
      * Tracks a UI action through the host, prefixed with the radar type.
      * @param action - The action performed
      * @param label - The label associated to the action
      */
     final void trackUiAction(String action, String label) {
         // The action is prefixed with "local_" or "national_" by radar type; any other type sends
         // it unchanged.
         if (host != null) {
             if (radarType == 1) {
                 action = "local_" + action;
             } else if (radarType == 2) {
                 action = "national_" + action;
             } 
             host.trackEvent("ui_action", action, label);
         }
     }
     
     /**
      * Tracks a screen through the host, if the host is set.
      * @param tag the screen name
      */
     private void trackScreen(String tag) {
         if (host != null) {
             host.trackScreen(tag);
         }
     }
     
     private void fetchCurrentWeather() {
         // Needs a location for the forecast URL and a host to queue the request; otherwise
         // nothing is fetched.
         if (location != null) {
             GsonRequest<Weather> forecastRequest = new GsonRequest<Weather>(
                     GarvilorUrlBuilder.buildForecastUrl(getActivity(),
                             location.getLocationType(), location.getLocationCode()).toString(),
                             Weather.class, null, new GisRadarInfoResponseListener(this),
                             new GisRadarInfoErrorListener(this));
             if (host != null) {
                 forecastRequest.setTag("GISViewerFragment");
                 host.addRequest(forecastRequest);
             }
         }
     }

     @Override
     protected int getLayoutId() {
         return -1;
     }
     
    @Override
    public String getSubtitle() {
        // Returns null once the fragment is detached, because getString needs an attached context.
        if (!isDetached()) {
            if (radarType == 1) {
                return getString(R.string.menu_localradar);
            } else {
                return getString(R.string.menu_national_radar);
            }
        }
        
        return null;
    }
    
    @Override
    protected int getRefreshViewId() {
        return 0;
    }

    @Override
    protected String getKeyPrefix() {
        return "GISViewerFragment";
    }

    @Override
    public String getLogTag() {
     return "GarvilorGISViewerFragment";
    }

    /**
     * A null location is ignored. A location with both coordinates non-zero and a ready map
     * animates the camera to zoom 9; otherwise it is only stored for the next setUpMap.
     */
    public void setLocation(GarvilorLocation location) {
        if (location != null) {
            this.location = location;
            if (location.getLatitude() != 0.0f && location.getLongitude() != 0.0f && googleMap != null) {
                this.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 9.0f));
            }
        }
    }
}
