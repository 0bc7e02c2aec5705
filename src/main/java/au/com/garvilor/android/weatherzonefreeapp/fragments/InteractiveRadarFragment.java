package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.FragmentHost;
import au.com.garvilor.android.weatherzonefreeapp.cache.DiskCache;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.OTFDomain;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.OTFFrame;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.OTFInfo;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.model.RadarFrame;
import au.com.garvilor.android.weatherzonefreeapp.model.Radar;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.AnimatorRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GsonRequest;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorUrlBuilder;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;
import au.com.garvilor.android.weatherzoneplus.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.polites.android.GestureImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Of the LoaderCallbacks only loader id 2 is handled: it yields a frame cursor that
 * loadFramesFromCursor turns into mRadarFrames.
 */
public class InteractiveRadarFragment extends BaseWeatherFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "GarvilorInteractiveRadarFragment";

	/**
	 * Each size string is sent as the md query value and built into every layer image name;
	 * updateGestureScale reads it to choose a source height of 480 or 720 pixels.
	 */
	private static final String IMAGE_SIZE_STANDARD = "640x480";
	private static final String IMAGE_SIZE_HIGHRES = "960x720";
	/**
	 * Zoom level strings go into the lt query value, the layer image names and the cursor URI; the
	 * state and country levels also pick a state name or the fixed code "aus" instead of the
	 * radar's own code.
	 */
	private static final String ZOOMLEVEL_STATE = "wzstate";
	private static final String ZOOMLEVEL_COUNTRY = "wzcountry";
	private static final String ZOOMLEVEL_DEFAULT = "radarz";

	/**
	 * Created per view by newRequestQueue; layer image requests carry the tag
	 * "InteractiveRadarFragment" so cancelAll with that tag drops them when the queue is replaced
	 * or the fragment is destroyed.
	 */
	RequestQueue mRequestQueue;

	Radar mRadar = null;
	/**
	 * Minutes of history sent as the scope query value; durationFromPref limits it to 30, 60, 120,
	 * 360 or 720.
	 */
	private int mDuration = 60;
	/**
	 * True only when mDuration is above 120, that is 360 or 720; buildFrames passes it to
	 * getFrames to pick the matching frame set.
	 */
	private boolean mLongDuration = false;

	Bitmap mBaseBitmap;

	/**
	 * Number of requests in flight: incrementLoading raises it before each queue add and
	 * decrementLoading lowers it, and scheduleLoadingUpdate reads it to choose the progress
	 * polling interval.
	 */
	AtomicInteger mLoadingImages;
	private long mLoadStartTime = 0;

	GestureImageView mRadarView = null;
	ImageView mPositionIndicator = null;

	OTFInfo mRadarInfo;
	ArrayList<RadarFrame> mRadarFrames = null;
	/**
	 * Index into mRadarFrames of the frame shown; showFrame resets an index past the end to 0, and
	 * scheduleNextFrame gives the last index the longer dwell.
	 */
	int mCurrentFrame = 0;
	private Handler mAnimationHandler = null;
	/**
	 * Starts true; onFramesReady and startAnimation clear it, setPaused(false) sets it again, and
	 * scheduleNextFrame posts nothing while it is true.
	 */
	boolean mPaused = true;
	private int mDefaultSpeed = 300;
	/**
	 * Cleared by reinitializeRadar once a non-empty frame list is displayed again.
	 */
	boolean mNeedsReload = false;

	String mZoomLevel = ZOOMLEVEL_DEFAULT;
	String mImageSize = IMAGE_SIZE_STANDARD;

	// Frame display duration in milliseconds
	private int mFrameDelay = 300;

	// Multiplier for duration of last frame
	private float mFrameMultiplier = 2f;

	private SeekBar mSeekBar = null;
	private TextView mTimestampView = null;

	private ImageView mPlayPause = null;
	private ImageButton mLayersButton = null;
	private ImageButton mSettingsButton = null;
	private Button mZoomButton = null;

	boolean mShowRadar = true;
	boolean mShowLightning = false;
	boolean mShowLocations = true;
	boolean mShowOBF = false;
	private boolean mShowTerrain = true;
	boolean mShowSatellite = false;
	boolean mShowCurrentLocation = true;

	private Bitmap mFrameBitmap = null;

	Bitmap mTerrainBitmap = null;
	Bitmap mBordersBitmap = null;

	private boolean mPositionValid = false;

	// Radar domain
	private double mDomainX = -999;
	private double mDomainY = -999;
	/**
	 * Domain size in the same units as the stored longitude and latitude, since
	 * checkPositionInDomain and sendPositionMessage combine them directly; with the starting
	 * values of -999 and 0 only a position of exactly -999, -999 counts as inside.
	 */
	private double mDomainWidth = 0;
	private double mDomainHeight = 0;

	// Current position
	private double mCurrentX = -999;
	private double mCurrentY = -999;

	// Location indicator physical offset
	private int mPositionOffset = 0;

	private double mScaleFactor = 0;

	// Radar types
	boolean mStateOnly = false;
	/**
	 * Set when the gis_radar_type argument is 2; it forces the country zoom level and the code
	 * "aus", hides the zoom button and skips the lightning access check.
	 */
	private boolean mNationalOnly = false;

	private boolean mIsLargeScreen = false;

	/**
	 * The same instance is passed to requestLocationUpdates and removeUpdates, so it must not be
	 * replaced while registered or stopLocationUpdates would leave the old one active.
	 */
	private LocationListener mLocationListener = new InteractiveLocationListener(
			this);

	private Runnable mFrameAdvancer = new InteractiveNextFrameRunnable(this);

	/**
	 * Receives marker pixel positions from sendPositionMessage in arg1 (x) and arg2 (y).
	 */
	final Handler positionHandler = new InteractiveMarkerHandler(this);
	private Handler mHandler = new Handler();
	/**
	 * Posted on mHandler by scheduleLoadingUpdate, which removes any pending copy first so at most
	 * one is queued.
	 */
	private Runnable mLoadingUpdater = new ProgressBarUpdater(this);
	private Runnable mImageUpdater = new ViewRefreshRunnable(this);
	private Handler mImageHandler = new Handler();

	private FragmentHost mRadarHost;

	/**
	 * Builds and starts a Volley queue whose disk cache lives in the classicradar folder of the
	 * app cache directory; the caller owns the running queue and must stop it, as onCreateView and
	 * onDestroy do.
	 */
	public static RequestQueue newRequestQueue(Context context,
			HttpStack stack) {
		File cacheDir = new File(context.getCacheDir(), "classicradar");

		// The package name and version code replace this default agent when the package lookup
		// succeeds; the agent is only used by the HttpClientStack branch.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// A caller-supplied stack is used as given; otherwise API 9 and later use HurlStack and
		// older versions fall back to AndroidHttpClient.
		if (stack == null) {
			if (Build.VERSION.SDK_INT >= 9) {
				stack = new HurlStack();
			} else {
				stack = new HttpClientStack(
						AndroidHttpClient.newInstance(userAgent));
			}
		}

		BasicNetwork network = new BasicNetwork(stack);
		RequestQueue queue = new RequestQueue(new DiskCache(cacheDir, 6291456),
				network);
		queue.start();

		return queue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Releases resources in a fixed order: location updates stop, playback is paused if running,
	 * the terrain and borders bitmaps are recycled, and last the displayed image is swapped for a
	 * black placeholder and recycled.
	 */
	@Override
	public void onPause() {
		// Stop the location listener
		stopLocationUpdates();

		// Halt the radar animation
		setPaused(mPaused);

		// Recycle frame bitmaps
		recycleBitmaps();

		// Recycle view image
		recycleImage();

		super.onPause();
	}

	@Override
	public void onDetach() {
		// setPaused acts only on false, so passing mPaused pauses playback only when it is running
		// and leaves an already paused state alone.
		setPaused(mPaused);
		super.onDetach();
		// With the host cleared, trackUiAction, notifyHostRadar and loadRadarData skip their host
		// calls.
		mRadarHost = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		notifyHostRadar(getTitle());

		if (mRadarHost != null) {
			if (!mNationalOnly) {
				mRadarHost.setPosition(3);
			} else {
				mRadarHost.setPosition(8);
			}
		}
		// onPause recycled the terrain and borders bitmaps, so the terrain layer is requested
		// again on every resume.
		refreshTerrainLayer();
		startLocationUpdates();
	}

	@Override
	public String getTitle() {
		if (!mNationalOnly) {
			return "ClassicLocalRadar";
		} else {
			return "ClassicNationalRadar";
		}
	}

	@Override
	public String getSubtitle() {
		if (!mNationalOnly) {
			return "Local Radar";
		} else {
			return "National Radar";
		}
	}

	@Override
	protected int getLayoutId() {
		return -1;
	}

	@Override
	protected int getRefreshViewId() {
		return 0;
	}

	@Override
	protected String getKeyPrefix() {
		return "InteractiveRadarFragment";
	}

	@Override
	public String getLogTag() {
		return TAG;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Each init helper looks up its view only while the field is null, so clearing them here makes
	 * the lookups run again against the newly inflated layout.
	 */
	private void clearViews() {
		mSeekBar = null;
		mTimestampView = null;
		mPlayPause = null;
		mRadarView = null;
		mLayersButton = null;
		mSettingsButton = null;
		mZoomButton = null;

		mPositionIndicator = null;
	}

	/**
	 * Destroying these ids means a later initLoader with one of them builds a new loader through
	 * onCreateLoader, using the current zoom level and image size, instead of reusing the old one.
	 */
	private void destroyLoaders() {
		LoaderManager loaderManager = getLoaderManager();
		loaderManager.destroyLoader(5);
		loaderManager.destroyLoader(1);
		loaderManager.destroyLoader(6);
		loaderManager.destroyLoader(2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The screen flag has to be set before loadLayerPreferences and loadDurationPreference,
		// which both consult isLargeScreen.
		setLargeScreen(GarvilorUtils.isPlusApp(getActivity()));

		mLoadingImages = new AtomicInteger();

		setHasOptionsMenu(true);

		clearViews();

		loadRadarPreferences();

		// Animation handler
		mAnimationHandler = new Handler();

		// A queue left from an earlier view has its tagged requests cancelled and is stopped
		// before the new one replaces it.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll("InteractiveRadarFragment");
			mRequestQueue.stop();
		}
		mRequestQueue = newRequestQueue(getActivity().getApplicationContext(),
				null);

		// Get the screen arguments
		final Bundle args = getArguments();

		// Without arguments, location keeps its current value and the radar stays local.
		if (args != null) {
			try {
				location = (GarvilorLocation) args
						.getParcelable("au.com.garvilor.android.weatherzonelib.KEY_LOCATION");
			} catch (ClassCastException e) {
				AppLog.logWarning(TAG, "Could not cast GarvilorLocation");
			}

			// Only type 2 selects the national radar; a missing value defaults to 1 and keeps the
			// local radar.
			if (args.getInt("gis_radar_type", 1) == 2) {
				mNationalOnly = true;
			}
		}

		// These run before loadRadarData because the animator URL is built from the layer flags
		// and duration they set.
		loadLayerPreferences();
		loadDurationPreference();
		if (!mNationalOnly) {
			checkLightningSupport();
		}

		// The request starts before the layout is inflated; display helpers look views up through
		// getView, which stays null until this method returns.
		loadRadarData(false);

		return inflater.inflate(R.layout.interactive_radar_layout, container,
				false);
	}

	private void setLargeScreen(boolean isLargeScreen) {
		this.mIsLargeScreen = isLargeScreen;
	}

	private boolean isLargeScreen() {
		return mIsLargeScreen;
	}

	/**
	 * Check for Lightning support and turn off the Lightning layer if the user
	 * doesn't have access to it.
	 */
	private void checkLightningSupport() {
		// Lightning is only switched off when it is on and the authenticated level is below 245;
		// the change is saved to layer 4's preference and the user gets a toast.
		if (mShowLightning) {
			int userLevel = AppPreferences.getInstance()
					.getProLoginAuthenticated(getActivity());
			if (userLevel < 245) {
				mShowLightning = false;
				AppPreferences.getInstance().setRadarLayerVisibility(
						getActivity(), 4, false);
				GarvilorUtils.showToast(
						this.getActivity().getApplicationContext(),
						getString(R.string.lightning_disabled));
			}
		}
	}

	/**
	 * Runs only while the current-location layer is on, and seeds the marker from the last known
	 * fix of whichever provider it registers with.
	 */
	private void startLocationUpdates() {
		if (mShowCurrentLocation) {
			AppLog.logDebug(1, TAG, "Turning on location listener");
			LocationManager locationManager = (LocationManager) getActivity()
					.getSystemService(Context.LOCATION_SERVICE);

			// Removing the listener first keeps repeated calls, such as from
			// updateCurrentPosition, from registering it twice.
			stopLocationUpdates();

			Location location = null;

			boolean gpsEnabled = false;
			try {
				gpsEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
				// Ignore
			}
			boolean networkEnabled = false;
			try {
				networkEnabled = locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception e) {
				// Ignore
			}

			// With no provider enabled the user is told, and layer 6's visibility is saved as off;
			// mShowCurrentLocation itself is not changed here.
			if (!gpsEnabled && !networkEnabled) {
				// No location service available
				GarvilorUtils.showToast(
						getActivity().getApplicationContext(),
						getString(R.string.no_location_provider));
				AppPreferences
						.getInstance()
						.setRadarLayerVisibility(
								getActivity().getApplicationContext(),
								6,
								false);
			} else {
				// GPS is preferred; the network provider is used only when GPS is off. Updates are
				// requested at most every 5000 ms or 10 m.
				if (gpsEnabled) {
					location = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 5 * 1000, 10,
							mLocationListener);
				} else if (networkEnabled) {
					location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 5 * 1000, 10,
							mLocationListener);
				}

				// The last known fix, if any, places the marker at once instead of waiting for the
				// first update.
				if (location != null) {
					AppLog.logDebug(Log.DEBUG, TAG,
							"Last known position: " + location.getLongitude()
									+ ", " + location.getLatitude());
					setCurrentPosition(location.getLongitude(),
							location.getLatitude());
				}
			}
		}
	}

	private void stopLocationUpdates() {
		AppLog.logDebug(1, TAG, "Stopping location listener");
		// Needs an attached activity, since the location service is looked up through getActivity.
		LocationManager locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(mLocationListener);
	}

	/**
	 * Resets the radar animation and reloads the radar settings
	 */
	final void resetRadar() {
		AppLog.logDebug(Log.DEBUG, TAG, "resetRadarAnimator()");

		// Halt the radar animation
		setPaused(mPaused);

		// Load the new Radar settings from settings preferences
		loadRadarPreferences();

		// Destroy previous data loaders
		destroyLoaders();

		// Reload the layer and duration settings
		loadLayerPreferences();
		loadDurationPreference();
		if (!mNationalOnly) {
			checkLightningSupport();
		}

		loadRadarData(false);
	}

	/**
	 * Reads image size, zoom level, frame delay and last-frame multiplier; missing keys fall back
	 * to the standard size, "radarz", 300 ms and 3.
	 */
	private void loadRadarPreferences() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		if (sp != null) {
			boolean isHD = sp.getBoolean("RadarHighRes", false);
			mImageSize = isHD ? IMAGE_SIZE_HIGHRES : IMAGE_SIZE_STANDARD;
			mZoomLevel = sp.getString("RadarZoomLevel", ZOOMLEVEL_DEFAULT);
			mFrameDelay = speedFromPref(sp.getString("RadarSpeed", "normal"));
			mFrameMultiplier = dwellFromPref(sp.getString("RadarDwell",
					"normal"));
		} else {
			mImageSize = IMAGE_SIZE_STANDARD;
			mZoomLevel = ZOOMLEVEL_DEFAULT;
			mFrameDelay = speedFromPref("normal");
			mFrameMultiplier = dwellFromPref("normal");
		}
		// The national radar always uses the country zoom, whatever the saved zoom preference
		// says.
		if (mNationalOnly) {
			mZoomLevel = ZOOMLEVEL_COUNTRY;
		}

	}

	/**
	 * Maps the speed preference to a per-frame delay in milliseconds, from 1500 for "slowest" to
	 * 80 for "fastest"; any unrecognised value gives the normal 300.
	 */
	private int speedFromPref(String pref) {
		int speed = 300;
		if ("slowest".equals(pref)) {
			speed = 1500;
		} else if ("slow".equals(pref)) {
			speed = 800;
		} else if ("normal".equals(pref)) {
			speed = 300;
		} else if ("fast".equals(pref)) {
			speed = 150;
		} else if ("fastest".equals(pref)) {
			speed = 80;
		}

		return speed;
	}

	/**
	 * Maps the dwell preference to the multiplier applied to the last frame's delay; unknown
	 * values give 3. For example "long" with the "slow" speed of 800 ms holds the last frame for
	 * 8000 ms.
	 */
	private float dwellFromPref(String pref) {
		float mult = 3f;

		if ("none".equals(pref)) {
			mult = 1f;
		} else if ("short".equals(pref)) {
			mult = 2f;
		} else if ("normal".equals(pref)) {
			mult = 3f;
		} else if ("long".equals(pref)) {
			mult = 10f;
		}

		return mult;
	}

	private void initPlayPauseListener() {
		initPlayPauseView();
		if (mPlayPause != null) {
			mPlayPause
					.setOnClickListener(new InteractivePlayPauseClickListener(
							this));
		}
	}

	/**
	 * Fades the control panel in or out of view
	 */
	final void toggleControlPanel() {
		// A visible panel fades from alpha 1 to 0, any other state from 0 to 1, each over 250 ms,
		// and the matching listener is handed the panel view.
		View view = getView();
		if (view != null) {
			View controlPanel = view
					.findViewById(R.id.radar_control_panel);
			if (controlPanel != null) {
				if (controlPanel.getVisibility() == View.VISIBLE) {
					final AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
					fadeOut.setDuration(250);
					fadeOut.setAnimationListener(new HideAnimationListener(
							this, controlPanel));
					controlPanel.startAnimation(fadeOut);
				} else {
					final AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
					fadeIn.setDuration(250);
					fadeIn.setAnimationListener(new ShowAnimationListener(
							this, controlPanel));
					controlPanel.startAnimation(fadeIn);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int returnCode, Intent data) {
		super.onActivityResult(requestCode, returnCode, data);

		// Request code 1 with RESULT_OK triggers a full resetRadar; any other result leaves the
		// radar as it is.
		if (requestCode == 1 && returnCode == Activity.RESULT_OK) {
			resetRadar();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		AppLog.logDebug(Log.DEBUG, TAG, "onAttach()");

		// The host activity must implement FragmentHost; any other activity makes this cast throw
		// ClassCastException.
		mRadarHost = (FragmentHost) activity;
	}

	final void trackUiAction(String actionName, String label) {
		if (mRadarHost != null) {
			mRadarHost.trackEvent("ui_action", actionName, label);
		}
	}

	/**
	 * Passes the screen name to the host for tracking
	 * 
	 * @param screenName
	 */
	private void notifyHostRadar(String screenName) {
		if (mRadarHost != null) {
			mRadarHost.trackScreen(screenName);
		}
	}

	private void updateZoomButton() {
		initZoomButton();
		if (mZoomButton != null) {
			// For state-only radars the button stays on screen but is made unclickable with a
			// no-op listener, since loadRadarAnimation forces the state zoom anyway.
			if (mStateOnly) {
				mZoomButton.setClickable(false);
				mZoomButton.setOnClickListener(new NoOpClickListener(this));
			} else {
				mZoomButton.setClickable(true);
				mZoomButton.setOnClickListener(new ZoomLevelClickListener(
						this));
			}
		}
	}

	/**
	 * Loads layer visibility flags; when there are no shared preferences the current flags are
	 * kept, but the visibility hooks and the position update still run.
	 */
	final void loadLayerPreferences() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		if (sp != null) {
			mShowRadar = sp.getBoolean("RadarLayerRadarVisible", true);
			// National radar reads its own lightning key; local radar allows lightning only on
			// large screens and turns it off elsewhere regardless of the saved value.
			if (mNationalOnly) {
				mShowLightning = sp.getBoolean(
						"RadarLayerNationalLightningVisible", false);
			} else {
				if (isLargeScreen()) {
					mShowLightning = sp.getBoolean(
							"RadarLayerLightningVisible", false);
				} else {
					mShowLightning = false;
				}
			}
			mShowLocations = sp.getBoolean("RadarLayerLocationsVisible", true);
			mShowTerrain = sp.getBoolean("RadarLayerTerrainVisible", true);
			mShowOBF = sp.getBoolean("RadarLayerObfVisible", false);
			mShowSatellite = sp.getBoolean("RadarLayerSatelliteVisible", false);
			mShowCurrentLocation = sp.getBoolean(
					"RadarLayerCurrentLocationVisible", true);
		}
		// updateCurrentPosition runs last so the marker follows the freshly read
		// mShowCurrentLocation flag.
		onLayerVisibilityChanged(2, mShowLocations);
		onLayerVisibilityChanged(1, mShowTerrain);
		updateCurrentPosition();
	}

	private void loadDurationPreference() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Only 360 and 720 exceed 120, so only they switch on the long mode.
		mDuration = durationFromPref(sp.getString("RadarDuration", "60"));
		if (mDuration > 120) {
			mLongDuration = true;
		} else {
			mLongDuration = false;
		}
	}

	/**
	 * "30", "60" and "120" map directly; "360" and "720" are honoured only on large screens, where
	 * any other value gives 60, while on other screens every remaining value, those two included,
	 * becomes 120.
	 */
	private int durationFromPref(String pref) {
		int duration = 60;

		if ("30".equals(pref)) {
			duration = 30;
		} else if ("60".equals(pref)) {
			duration = 60;
		} else if ("120".equals(pref)) {
			duration = 120;
		} else {
			if (isLargeScreen()) {
				if ("360".equals(pref)) {
					duration = 360;
				} else if ("720".equals(pref)) {
					duration = 720;
				}
			} else {
				duration = 120;
			}
		}

		return duration;
	}

	/**
	 * With the current-location layer on, starts updates and shows or hides the marker by
	 * mPositionValid; otherwise hides it and stops updates. sendPositionMessage follows in both
	 * cases and does nothing unless the layer is on, the fix is valid and the view is bound.
	 */
	final void updateCurrentPosition() {
		if (mShowCurrentLocation) {
			startLocationUpdates();
			if (mPositionValid) {
				showCurrentPosition();
			} else {
				hideCurrentPosition();
			}
		} else {
			hideCurrentPosition();
			stopLocationUpdates();
		}
		sendPositionMessage();
	}

	private void initLayersListener() {
		initLayersView();
		if (mLayersButton != null) {
			mLayersButton
					.setOnClickListener(new PrimaryClickListener(this));
		}
	}

	private void initSettingsListener() {
		initSettingsView();
		if (mSettingsButton != null) {
			mSettingsButton
					.setOnClickListener(new SecondaryClickListener(this));
		}
	}

	/**
	 * Show the configurable radar layer selection dialog.
	 */
	final void showLayerDialog() {
		// The layers dialog is told whether the radar is national; its choices come back through
		// RadarLayerListener.
		FragmentManager fm = getFragmentManager();
		RadarLayersDialogFragment dialogFragment = new RadarLayersDialogFragment();
		dialogFragment.setLayersListener(new RadarLayerListener(this));

		Bundle args = new Bundle();
		args.putBoolean("au.com.garvilor.android.weatherzonefreeapp.national_only",
				mNationalOnly);
		dialogFragment.setArguments(args);

		dialogFragment.show(fm, "fragment_radar_layer");
	}

	final void showSettingsDialog() {
		FragmentManager fm = getFragmentManager();
		RadarSettingsDialogFragment dialogFragment = new RadarSettingsDialogFragment();
		dialogFragment.setSettingsListener(new InteractiveRadarSettingsListener(this));

		// The settings dialog is marked as the classic radar variant through its arguments, and
		// its result comes back through InteractiveRadarSettingsListener.
		Bundle args = new Bundle();
		args.putBoolean("au.com.garvilor.android.weatherzonelib.classic_radar",
				true);
		dialogFragment.setArguments(args);

		dialogFragment.show(fm, "fragment_radar_settings");
	}

	/**
	 * Show the zoom level dialog
	 */
	final void showZoomDialog() {
		FragmentManager fm = getFragmentManager();
		RadarZoomLevelDialogFragment dialogFragment = new RadarZoomLevelDialogFragment();
		dialogFragment
				.setZoomListener(new InteractiveToggleListener(this));
		dialogFragment.show(fm, "fragment_radar_zoom");
	}

	private void updatePlayPauseIcon(boolean isPaused) {
		initPlayPauseView();
		if (mPlayPause != null) {
			if (isPaused) {
				mPlayPause.setImageResource(R.drawable.ic_radar_play);
			} else {
				mPlayPause.setImageResource(R.drawable.ic_radar_pause);
			}
		}
	}

	private void onLayerVisibilityChanged(int layerIndex, boolean showLayer) {
		// No-op
	}

	/**
	 * Wraps an index beyond the last frame back to 0 (10 frames, index 10 gives 0), records it as
	 * mCurrentFrame and loads that frame's bitmap in the background; does nothing until the radar
	 * view is bound, and mRadarFrames must be non-null.
	 */
	final void showFrame(int index) {
		if (mRadarView != null) {
			FrameBitmapLoader loader;
			if (mRadarFrames.size() - 1 < index) {
				index = 0;
			}

			mCurrentFrame = index;
			loader = new FrameBitmapLoader(this, mRadarView,
					getActivity());

			loader.execute(new Integer[] { Integer.valueOf(index) });
		}
	}

	/**
	 * Load the radar data for the national radar or for the current location
	 */
	final void loadRadarData(boolean updateSeekBar) {
		// National radar skips the forecast request: it builds a fixed Radar with code "aus" and
		// requests the animator list at once. Local radar needs a location and sends through the
		// host; with neither, nothing is requested.
		if (mNationalOnly) {
			// This is a national radar request
			mRadar = new Radar();
			mRadar.setCode("aus");
			mRadar.setName("Australia");
			mZoomLevel = ZOOMLEVEL_COUNTRY;
			loadRadarAnimation();
		} else if (location != null) {
			// Get the current extended forecast data
			String extendedForecastUrl = GarvilorUrlBuilder
					.buildExtendedForecastUrl(getActivity(),
							location.getLocationType(), location.getLocationCode())
					.toString();
			GsonRequest<Weather> request = new GsonRequest<Weather>(
					extendedForecastUrl, Weather.class, null,
					new InteractiveWeatherResponseListener(this,
							updateSeekBar),
							new InteractiveWeatherErrorListener(this));

			// Without a host the forecast request is never sent.
			if (mRadarHost != null) {
				mRadarHost.addRequest(request);
			}
		}
	}

	final void showNoRadar() {
		View view = getView();
		if (view != null) {
			view.findViewById(R.id.radar_frame).setVisibility(View.GONE);
			view.findViewById(R.id.radar_legend).setVisibility(
					View.GONE);
			view.findViewById(R.id.no_radar).setVisibility(View.VISIBLE);
		}
	}

	private void showRadarFrame() {
		View view = getView();
		if (view != null) {
			view.findViewById(R.id.radar_frame).setVisibility(View.VISIBLE);
			view.findViewById(R.id.radar_legend).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.no_radar).setVisibility(View.GONE);
		}
	}

	/**
	 * Requests the radar animator frame list
	 */
	final void loadRadarAnimation() {

		// For state only radars, use the state zoom level
		if (mStateOnly) {
			// State-only radars are forced to the state zoom and national radar to the country
			// zoom; the country check comes second, so it wins when both apply.
			mZoomLevel = ZOOMLEVEL_STATE;
		}

		// Special override for national
		if (mNationalOnly) {
			mZoomLevel = ZOOMLEVEL_COUNTRY;
		}

		// The state level needs a location with a state: its name is lowercased and any "act"
		// becomes "nsw", so "ACT" is sent as "nsw". The radar-code branch needs mRadar already
		// set.
		String locationCode = "";

		if (ZOOMLEVEL_STATE.equals(mZoomLevel)) {
			// Set state name
			locationCode = location.getState().toLowerCase().replace("act", "nsw");
		} else if (ZOOMLEVEL_COUNTRY.equals(mZoomLevel) || mNationalOnly) {
			// Set country
			locationCode = "aus";
		} else {
			// Use the radar's location code
			locationCode = mRadar.getCode();
		}

		// The lt, lc, scope and md values come from the zoom level, location code, duration and
		// image size, and each active extra layer adds its own flag, for example &xli=1 for
		// lightning.
		String radarAnimatorUrl = "http://data.radar.example/json/animator/?lt="
				+ mZoomLevel
				+ ""
				+ "&lc="
				+ locationCode
				+ "&type=radar"
				+ (mShowLightning ? "&xli=1" : "")
				+ (mShowOBF ? "&xobf=1" : "")
				+ (mShowSatellite ? "&xsat=1" : "")
				+ "&scope="
				+ mDuration + "&xsync=1" + "&rel=false" + "&md=" + mImageSize;
		AppLog.logDebug(Log.DEBUG, TAG, radarAnimatorUrl);

		AnimatorRequest request = new AnimatorRequest(radarAnimatorUrl,
				5,
				5,
				new InteractiveTimestepsResponseListener(this),
				new InteractiveTimestepsErrorListener(this));
		// The loading counter rises only when the request is actually queued.
		if (mRequestQueue != null) {
			incrementLoading();
			mRequestQueue.add(request);
		}
	}

	/**
	 * Rebuilds mRadarFrames from mRadarInfo and returns true when the info exists and reports
	 * itself current; on false the old list is left untouched.
	 */
	final boolean buildFrames() {

		boolean gotFrames = false;

		if (mRadarInfo != null && mRadarInfo.isCurrent()) {

			mRadarFrames = new ArrayList<RadarFrame>();

			// A null frame array still returns true with an empty list, which reinitializeRadar
			// then reports as a download error.
			OTFFrame[] frames = mRadarInfo
					.getFrames(mLongDuration);
			if (frames != null) {
				// Get the corresponding lightning, obf and satellite images
				OTFFrame[] lightningFrames = mRadarInfo
						.getExtraFrames(OTFInfo.LAYER_TYPE_LIGHTNING);
				OTFFrame[] obfFrames = mRadarInfo
						.getExtraFrames(OTFInfo.LAYER_TYPE_OBF);
				OTFFrame[] satelliteFrames = mRadarInfo
						.getExtraFrames(OTFInfo.LAYER_TYPE_SAT);

				// World domain
				OTFDomain domainWorld = mRadarInfo.getDomain_world();

				// The world domain, when present, sets the bounds used to place the position
				// marker.
				if (domainWorld != null) {
					setDomain(domainWorld.getX(), domainWorld.getY(),
							domainWorld.getW(), domainWorld.getH());
				}

				// Each radar frame takes the lightning, OBF and satellite images whose timestamps
				// are nearest its own, so extra layers with fewer or offset frames are still
				// paired.
				for (int t = 0; t < frames.length; t++) {
					RadarFrame rt = new RadarFrame();

					rt.setRadarImage(frames[t].getImage());
					long timestamp = frames[t].getTimestamp();
					rt.setTimestamp(timestamp);

					String timestampString = frames[t]
							.getTimestamp_string();
					if (!TextUtils.isEmpty(timestampString)) {
						rt.setTimestampString(timestampString);
					}

					if (lightningFrames != null && lightningFrames.length > 0) {
						OTFFrame closestLight = findClosestFrame(
								lightningFrames, timestamp);
						if (closestLight != null) {
							rt.setLightningImage(closestLight.getImage());
						}
					}

					if (obfFrames != null && obfFrames.length > 0) {
						OTFFrame closestObf = findClosestFrame(obfFrames,
								timestamp);
						if (closestObf != null) {
							rt.setObfImage(closestObf.getImage());
						}
					}

					if (satelliteFrames != null && satelliteFrames.length > 0) {
						AppLog.logDebug(Log.DEBUG, TAG, "finding best satellite frame for " + timestamp);
						OTFFrame closestSatellite = findClosestFrame(
								satelliteFrames, timestamp);
						if (closestSatellite != null) {
							AppLog.logDebug(Log.DEBUG, TAG, "found best satellite image: " + closestSatellite.getImage());
							rt.setSatelliteImage(closestSatellite.getImage());
						}
					}

					mRadarFrames.add(rt);
				}
			}

			updateSeekBarRange();
			gotFrames = true;
		}

		return gotFrames;
	}

	/**
	 * The toast reads "The requested" plus the radar_down text when no radar is known, otherwise
	 * the radar's name takes that place.
	 */
	final void showRadarDownMessage() {
		Context appContext = this.getActivity();

		if (appContext != null) {
			String displayMessage = "";

			if (mRadar == null) {
				displayMessage += "The requested";
			} else {
				displayMessage += mRadar.getName();
			}
			displayMessage += " "
					+ appContext.getString(R.string.radar_down);
			GarvilorUtils.showToast(appContext, displayMessage);
		}
	}

	/**
	 * Returns an exact timestamp match at once, otherwise the frame with the smallest absolute
	 * difference, keeping the earlier frame on ties; an empty array gives null. For timestamps
	 * 100, 200 and 300 and a target of 250 the differences are 150, 50 and 50, so 200 is chosen.
	 */
	private OTFFrame findClosestFrame(OTFFrame[] frames, long timestamp) {
		OTFFrame closestFrame = null;

		long timeDiff = Long.MAX_VALUE;
		long absDiff = 0;
		int closest = -1;

		for (int t = 0; t < frames.length; t++) {
			if (frames[t].getTimestamp() == timestamp) {
				// Exact match
				closestFrame = frames[t];
				break;
			} else {
				absDiff = Math.abs(timestamp - frames[t].getTimestamp());
				if (absDiff < timeDiff) {
					timeDiff = absDiff;
					closest = t;
				}
			}
		}

		if (closestFrame == null) {
			if (closest > -1) {
				closestFrame = frames[closest];
			} else if (frames.length > 0) {
				closestFrame = frames[0];
			}
		}

		return closestFrame;
	}

	/**
	 * A null or empty frame list shows a download error toast; otherwise mNeedsReload is cleared
	 * and the frames are displayed.
	 */
	final void reinitializeRadar() {
		if (mRadarFrames != null) {
			AppLog.logDebug(Log.DEBUG, TAG,
					"reinitializeRadar() mRadarFrames is not null");
			if (mRadarFrames.size() > 0) {
				AppLog.logDebug(1, TAG, "Reinitializing Radar");
				mNeedsReload = false;
				displayFrames();
			} else {
				showDownloadError();
			}
		} else {
			showDownloadError();
		}
	}

	private void showDownloadError() {
		GarvilorUtils.showToast(getActivity(), getActivity()
				.getString(R.string.radar_download_error));
	}

	/**
	 * Renders the loaded frames in the radar animator view
	 */
	private void displayFrames() {
		// View binding and listeners are set up before the frame check, so they are in place even
		// when the frame list is empty.
		AppLog.logDebug(1, TAG, "Displaying radar frames");

		initRadarView();
		initPlayPauseListener();
		initLayersListener();
		initSettingsListener();
		updateZoomButton();

		// Frames need both a non-empty list and a bound radar view; only then is the radar shown
		// in place of the no-radar view.
		if (mRadarFrames != null && mRadarFrames.size() > 0
				&& mRadarView != null) {

			showRadarFrame();
			updateZoomLabel(mZoomLevel);

			onFramesReady();
		}
	}

	/**
	 * Marks playback as running and shows the pause icon, then requests the terrain layer for the
	 * current zoom and code; it does not post a frame itself.
	 */
	private void onFramesReady() {
		mPaused = false;
		updatePlayPauseIcon(false);
		refreshTerrainLayer();
	}

	/**
	 * Does nothing until the seek bar can be found in the view.
	 */
	final void setSeekProgress(int index) {
		initSeekBar();
		if (mSeekBar != null) {
			mSeekBar.setProgress(index);
		}
	}

	final void showTimestamp(int index) {
		initTimestampView();
		// Out-of-range indexes are ignored.
		if (mRadarFrames != null && mRadarFrames.size() > index) {
			RadarFrame frame = mRadarFrames.get(index);
			if (frame != null && mTimestampView != null) {
				mTimestampView.setText(frame.getUrl());
			}
		}
	}

	private void initTimestampView() {
		View view = getView();
		if (view != null && mTimestampView == null) {
			mTimestampView = (TextView) view
					.findViewById(R.id.radar_timestamp);
		}
	}

	/**
	 * Clears the pause flag before scheduleNextFrame, which only posts while unpaused.
	 */
	final void startAnimation() {
		AppLog.logDebug(1, TAG, "Starting animation");
		mPaused = false;
		scheduleNextFrame();
		updatePlayPauseIcon(false);
	}

	/**
	 * Only false has any effect: it sets mPaused and shows the play icon. It does not remove an
	 * already posted frame callback.
	 */
	final void setPaused(boolean paused) {
		if (!paused) {
			AppLog.logDebug(1, TAG, "Pausing animation");
			mPaused = true;
			updatePlayPauseIcon(true);
		}
	}

	/**
	 * Schedule the loading and display of the next frame
	 */
	final void scheduleNextFrame() {

		// Removing the pending advancer first keeps one frame callback queued at a time, so
		// repeated calls do not speed up playback.
		if (!mPaused) {
			// Make sure we got rid of any previously scheduled frame
			mAnimationHandler.removeCallbacks(mFrameAdvancer);

			if (mRadarFrames != null) {
				int schedDelay = mFrameDelay;

				// The last frame waits mFrameDelay times mFrameMultiplier, for example 300 ms × 3
				// = 900 ms with default settings.
				if (mCurrentFrame == mRadarFrames.size() - 1) {
					// Apply the last frame delay multiplier
					schedDelay = (int) (mFrameDelay * mFrameMultiplier);
				}

				mAnimationHandler.postDelayed(mFrameAdvancer, schedDelay);
			}
		}
	}

	/**
	 * Binds the radar view and marker once per layout; the 15 dp marker offset in pixels is
	 * subtracted from both coordinates in sendPositionMessage.
	 */
	private void initRadarView() {
		View view = getView();
		if (view != null && mRadarView == null) {
			mRadarView = (GestureImageView) view
					.findViewById(R.id.radar_touch_view);
			if (mPositionIndicator == null) {
				mPositionIndicator = (ImageView) view
						.findViewById(R.id.radar_current_position_indicator);
				mPositionOffset = GarvilorUtils.dpToPx(getActivity(), 15f);
			}

			mRadarView.setOnClickListener(new InteractiveClickListener(this));
			mRadarView.setGestureImageViewListener(new InteractiveGestureListener(this));
		}
	}

	/**
	 * Sends the on-screen position of the current location marker to the
	 * position handler
	 */
	final void sendPositionMessage() {
		// Runs only with a bound view, the current-location layer on and a position inside the
		// domain.
		if (mRadarView != null && mShowCurrentLocation && mPositionValid) {

			// Get the scaled image width and height
			int width = mRadarView.getScaledWidth();
			// radarOffsetX is half the scaled width minus getImageX, and radarOffsetY the same for
			// height; with width 640 and getImageX 320 the X offset is 0.
			int height = mRadarView.getScaledHeight();

			// Determine the current X and Y offset (used to calculate where the
			// current position icon should be placed on the screen
			int radarOffsetX = Math.round(width - mRadarView.getImageX()
					- (width / 2));
			int radarOffsetY = Math.round(height - mRadarView.getImageY()
					- (height / 2));

			// Pixels per domain unit, taken from the scaled width only; the same factor is used
			// for Y.
			double domainSFactor = width / mDomainWidth;

			// X grows from the domain's left edge. For a domain starting at 140 with width 16 on a
			// 640-pixel image the factor is 40, so longitude 148 gives 320 before the offsets are
			// subtracted.
			int markerX = (int) Math.round(((mCurrentX - mDomainX)
					* domainSFactor)
					- radarOffsetX - mPositionOffset);
			// Y is measured down from the domain's top edge, mDomainY + mDomainHeight: with
			// mDomainY -40, height 12 and latitude -34 the top is -28 and the result is 40 × 6 =
			// 240 before offsets.
			int markerY = (int) Math.round(0
					- (domainSFactor * (mCurrentY
							- (mDomainY + mDomainHeight)))
							- radarOffsetY - mPositionOffset);

			Message msg = positionHandler.obtainMessage();
			msg.arg1 = markerX;
			msg.arg2 = markerY;
			positionHandler.sendMessage(msg);

		}
	}

	/**
	 * Sets the radar domain bounds
	 */
	private void setDomain(double sX, double sY, double sW, double sH) {
		// Only stores the bounds; the marker is rechecked on the next setCurrentPosition, not
		// here.
		mDomainX = sX;
		mDomainY = sY;
		mDomainWidth = sW;
		mDomainHeight = sH;
	}

	/**
	 * Sets the current global position and checks it against the radar domain
	 * 
	 * @param longitude
	 * @param latitude
	 */
	final void setCurrentPosition(double longitude, double latitude) {
		// Stores the fix as X = longitude and Y = latitude, the same axes as the domain bounds.
		mCurrentX = longitude;
		mCurrentY = latitude;

		AppLog.logDebug(Log.DEBUG, TAG,
				"Current position set to: " + mCurrentX + ", " + mCurrentY);

		if (mShowCurrentLocation) {
			AppLog.logDebug(Log.DEBUG, TAG,
					"Checking if current position is valid for radar domain");
			checkPositionInDomain();
		} else {
			AppLog.logDebug(Log.DEBUG, TAG,
					"Current location is not being shown, hiding location marker");
			hideCurrentPosition();
		}

	}

	final void checkPositionInDomain() {
		// Check domain bounds
		boolean valid = false;

		// Both edges are inclusive, so a fix on the domain border counts as inside.
		if (mCurrentX >= mDomainX && mCurrentX <= mDomainX + mDomainWidth) {
			AppLog.logDebug(Log.DEBUG, TAG, "Current position X is valid");
			if (mCurrentY >= mDomainY
					&& mCurrentY <= mDomainY + mDomainHeight) {
				valid = true;
				AppLog.logDebug(Log.DEBUG, TAG, "Current position is valid");
			}
		}

		setPositionValid(valid);
	}

	private void setPositionValid(boolean valid) {
		// A position outside the domain hides the marker and clears the flag.
		if (valid) {
			if (!mPositionValid) {
				mPositionValid = valid;
			}
			// A valid fix both shows the marker and repositions it at once.
			showCurrentPosition();
			sendPositionMessage();
		} else {
			mPositionValid = false;
			hideCurrentPosition();
		}
	}

	private void showCurrentPosition() {
		AppLog.logDebug(Log.DEBUG, TAG, "Showing current position marker");
		if (mPositionIndicator != null) {
			mPositionIndicator.setVisibility(View.VISIBLE);
		}
	}

	private void hideCurrentPosition() {
		AppLog.logDebug(Log.DEBUG, TAG, "Hiding current position marker");
		if (mPositionIndicator != null) {
			mPositionIndicator.setVisibility(View.GONE);
		}
	}

	private void initZoomButton() {
		View view = getView();
		// The zoom button is bound once per layout and hidden for national radar.
		if (view != null && mZoomButton == null) {
			mZoomButton = (Button) view
					.findViewById(R.id.radar_zoomlevel_button);

			if (mNationalOnly) {
				// National radar should not enable zoom level
				mZoomButton.setVisibility(View.GONE);
			} else {
				mZoomButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets the smallest zoom so the image height fills the view: minScale is measured height over
	 * source height, e.g. a 960-pixel-tall view with the 640x480 size gives 2.0. Unknown sizes
	 * fall back to 720, and a view not yet measured gives 0.
	 */
	final void updateGestureScale() {
		int imgHeight = 720;
		AppLog.logDebug(Log.DEBUG, TAG, "setGestureImageViewScale()");

		initRadarView();

		if (mRadarView != null) {
			if (IMAGE_SIZE_HIGHRES.equals(mImageSize)) {
				imgHeight = 720;
			} else if (IMAGE_SIZE_STANDARD.equals(mImageSize)) {
				imgHeight = 480;
			}
			mRadarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			float minScale = (float) (mRadarView.getMeasuredHeight())
					/ (float) imgHeight;
			mRadarView.setMinScale(minScale);
			mRadarView.setScale(minScale);
			mRadarView.reset();

			AppLog.logDebug(Log.DEBUG, TAG,
					"minScale: " + minScale + ", measuredHeight: "
							+ mRadarView.getMeasuredHeight() + ", imgHeight: "
							+ imgHeight);
		}
	}

	private void initSeekBar() {
		View view = getView();
		if (view != null && mSeekBar == null) {
			mSeekBar = (SeekBar) view.findViewById(R.id.radar_seekbar);
		}
	}

	private void initPlayPauseView() {
		View view = getView();
		if (view != null && mPlayPause == null) {
			mPlayPause = (ImageView) view
					.findViewById(R.id.radar_playpause);
		}
	}

	private void initLayersView() {
		View view = getView();
		if (view != null && mLayersButton == null) {
			mLayersButton = (ImageButton) view
					.findViewById(R.id.radar_layers_button);
		}
	}

	private void initSettingsView() {
		View view = getView();
		if (view != null && mSettingsButton == null) {
			mSettingsButton = (ImageButton) view
					.findViewById(R.id.radar_settings_button);
		}
	}

	private void loadFramesFromCursor(Cursor data) {
		AppLog.logDebug(Log.DEBUG, TAG, "Populating frames list from cursor");

		// A null or empty cursor leaves mRadarFrames as it was, though the seek bar range is still
		// refreshed. moveToFirst proves a row exists, and stepping back before it lets the while
		// loop's moveToNext start on the first row.
		if (data != null && data.moveToFirst()) {
			if (mRadarFrames == null) {
				mRadarFrames = new ArrayList<RadarFrame>();
			} else {
				mRadarFrames.clear();
			}

			RadarFrame frame;

			// Move back one position before looping
			data.moveToPrevious();

			// Column indexes are looked up once before the loop rather than per row.
			HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();
			columnIndexes.put("timestamp",
					data.getColumnIndex("timestamp"));
			columnIndexes.put("timestamp_string",
					data.getColumnIndex("timestamp_string"));
			columnIndexes.put("radar_image_filename",
					data.getColumnIndex("radar_image_filename"));
			columnIndexes.put("lightning_image_filename",
					data.getColumnIndex("lightning_image_filename"));
			columnIndexes.put("obf_image_filename",
					data.getColumnIndex("obf_image_filename"));
			columnIndexes.put("domain_x",
					data.getColumnIndex("domain_x"));
			columnIndexes.put("domain_y",
					data.getColumnIndex("domain_y"));
			columnIndexes.put("width",
					data.getColumnIndex("width"));
			columnIndexes.put("height",
					data.getColumnIndex("height"));

			int frameIndex = 0;

			while (data.moveToNext()) {
				frame = new RadarFrame();

				frame.setTimestamp(data.getLong(columnIndexes
						.get("timestamp")));
				frame.setTimestampString(data
						.getString(columnIndexes
								.get("timestamp_string")));
				frame.setRadarImage(data
						.getString(columnIndexes
								.get("radar_image_filename")));
				frame.setLightningImage(data
						.getString(columnIndexes
								.get("lightning_image_filename")));
				frame.setObfImage(data
						.getString(columnIndexes
								.get("obf_image_filename")));

				// Take the domain info from the first frame only
				if (frameIndex == 0) {
					// Domain columns are read as floats and widened to double.
					setDomain(
							data.getFloat(columnIndexes
									.get("domain_x")),
							data.getFloat(columnIndexes
									.get("domain_y")),
							data.getFloat(columnIndexes
									.get("width")),
							data.getFloat(columnIndexes
									.get("height")));
				}

				mRadarFrames.add(frame);
				frameIndex++;
			}
		}

		updateSeekBarRange();
	}

	private void updateSeekBarRange() {
		if (mRadarFrames != null) {
			initSeekBar();
			if (mSeekBar != null) {
				// The seek bar runs from 0 to the last frame index, so 12 frames give 0 to 11; an
				// empty list gives 0.
				int max = mRadarFrames.size() - 1;
				if (max < 0) {
					max = 0;
				}
				mSeekBar.setMax(max);
				// A new listener is attached on every range update.
				mSeekBar.setOnSeekBarChangeListener(new InteractiveOpacitySeekBarListener(this));
			}
		}
	}

	/**
	 * Polls the progress updater every 250 ms while requests are in flight and once after 500 ms
	 * when none are.
	 */
	final void scheduleLoadingUpdate() {
		mHandler.removeCallbacks(mLoadingUpdater);
		int currentLoading = mLoadingImages.get();

		if (currentLoading > 0) {
			AppLog.logDebug(Log.DEBUG, TAG,
					"mLoadingImages > 0: " + currentLoading);
			mHandler.postDelayed(mLoadingUpdater, 250);
		} else {
			AppLog.logDebug(Log.DEBUG, TAG,
					"mLoadingImages = 0, posting delayed update");
			mHandler.postDelayed(mLoadingUpdater, 500);
		}
	}

	private void updateZoomLabel(String zoomLevel) {

		initZoomButton();

		if (mZoomButton != null) {
			// Unknown zoom strings leave the label text as it was.
			if ("radarzz".equals(zoomLevel)) {
				mZoomButton.setText("64km");
			} else if ("radarz".equals(zoomLevel)) {
				mZoomButton.setText("128km");
			} else if ("radar".equals(zoomLevel)) {
				mZoomButton.setText("256km");
			} else if (ZOOMLEVEL_STATE.equals(zoomLevel)) {
				mZoomButton.setText("State");
			} else if (ZOOMLEVEL_COUNTRY.equals(zoomLevel)) {
				mZoomButton.setText("National");
			}
		}
	}

	/**
	 * Only id 2 builds a loader; null is returned for other ids or when no location code is found.
	 * The state branch needs location, the other branch mRadar.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		switch (id) {
		case 2:
			String locationCode = "";
			if (ZOOMLEVEL_STATE.equals(mZoomLevel) || mStateOnly) {
				locationCode = location.getState().toLowerCase()
						.replace("act", "nsw");
			} else {
				locationCode = mRadar.getCode();
			}
			if (!TextUtils.isEmpty(locationCode)) {
				// The URI appends code, zoom and size as path segments, for example
				// nsw/wzstate/640x480.
				Uri uri = Uri.withAppendedPath(
						GarvilorUtils.getRadarFramesUri(getActivity()),
						locationCode + "/" + mZoomLevel + "/" + mImageSize);
				loader = new CursorLoader(getActivity(), uri, null, null,
						null, null);
			}
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Frames from the cursor replace the list and are displayed right away; other loader ids
		// are ignored.
		switch (loader.getId()) {
		case 2:
			loadFramesFromCursor(data);
			displayFrames();
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
	}

	private void refreshTerrainLayer() {
		// The previous terrain and borders bitmaps are recycled and cleared before a new terrain
		// image is requested.
		recycleBitmaps();

		String locationCode = null;

		// Same code choice as loadRadarAnimation, but null-safe: a missing location, state or
		// radar leaves the code empty and no image is requested.
		if (mZoomLevel.equals(ZOOMLEVEL_STATE) || mStateOnly) {
			if (location != null) {
				String locationState = location.getState();
				if (locationState != null) {
					locationCode = locationState.toLowerCase().replace("act",
							"nsw");
				}
			}
		} else if (mZoomLevel.equals(ZOOMLEVEL_COUNTRY) || mNationalOnly) {
			locationCode = "aus";
		} else {
			if (mRadar != null) {
				locationCode = mRadar.getCode();
			}
		}

		if (!TextUtils.isEmpty(locationCode)) {
			loadTerrainImage(locationCode);
		}
	}

	private void loadTerrainImage(String locationCode) {
		// The file name joins zoom level, location code and image size, for example
		// terrain_wzstate_nsw_640x480.jpg.
		String url = "http://data.radar.example/maplayers/wz/terrain/terrain_"
				+ mZoomLevel + "_" + locationCode + "_" + mImageSize + ".jpg";

		AppLog.logDebug(Log.DEBUG, TAG, "Downloading: " + url);

		// A maximum size of 0 by 0 makes Volley decode the full image; the location code goes to
		// both listeners.
		ImageRequest request = new ImageRequest(
				url, new TerrainBitmapListener(this, locationCode),
				0, 0, Bitmap.Config.ARGB_8888, new TerrainErrorListener(this,
						locationCode));

		// The tag lets cancelAll in onCreateView and onDestroy drop this request.
		request.setTag("InteractiveRadarFragment");
		if (mRequestQueue != null) {
			incrementLoading();
			mRequestQueue.add(request);
		}
	}

	final void loadBordersImage(String locationCode) {
		// Borders use the same name pattern as terrain, but as a PNG.
		String url = "http://data.radar.example/maplayers/wz/borders/borders_"
				+ mZoomLevel
				+ "_"
				+ locationCode
				+ "_"
				+ mImageSize
				+ ".png";

		AppLog.logDebug(Log.DEBUG, TAG, "Downloading: " + url);

		ImageRequest request = new ImageRequest(
				url, new BordersBitmapListener(this), 0, 0,
				Bitmap.Config.ARGB_8888, new BordersErrorListener(this));
		request.setTag("InteractiveRadarFragment");
		if (mRequestQueue != null) {
			incrementLoading();
			mRequestQueue.add(request);
		}
	}

	final void loadLocationsImage(String locationCode) {

		String url;

		// Use the high-res locations layer for high-res images
		if (IMAGE_SIZE_HIGHRES.equals(mImageSize)) {
			// High-res images use a separate locations folder; the file name pattern is otherwise
			// the same.
			url = "http://data.radar.example/maplayers/wzmobhd/locations/locations_"
					+ mZoomLevel
					+ "_"
					+ locationCode
					+ "_"
					+ mImageSize
					+ ".png";
		} else {
			url = "http://data.radar.example/maplayers/wz/locations/locations_"
					+ mZoomLevel
					+ "_"
					+ locationCode
					+ "_"
					+ mImageSize
					+ ".png";
		}

		AppLog.logDebug(Log.DEBUG, TAG, "Downloading: " + url);

		ImageRequest request = new ImageRequest(
				url, new LocationsBitmapListener(this, locationCode),
				0, 0,
				Bitmap.Config.ARGB_8888, new LocationsErrorListener(this,
						locationCode));

		request.setTag("InteractiveRadarFragment");
		if (mRequestQueue != null) {
			incrementLoading();
			mRequestQueue.add(request);
		}

	}

	final void showBitmap(Bitmap bitmap) {

		// Only swaps images while the fragment is visible, the view is bound and the bitmap is
		// still usable.
		if (isVisible() && mRadarView != null && bitmap != null
				&& !bitmap.isRecycled()) {
			BitmapDrawable currentDrawable = (BitmapDrawable) mRadarView
					.getDrawable();
			Bitmap currentImage = null;
			if (currentDrawable != null) {
				currentImage = currentDrawable.getBitmap();
			}

			if (!bitmap.isRecycled()) {
				mRadarView.setImageDrawable(new BitmapDrawable(getResources(),
						bitmap));
			} else {
				mRadarView.setImageResource(Color.BLACK);
			}
			mRadarView.reset();
			mRadarView.invalidate();

			// The old bitmap is recycled only after the view has switched to the new drawable, so
			// the view never draws a recycled bitmap.
			if (currentImage != null && !currentImage.isRecycled()) {
				currentImage.recycle();
			}
		}
	}

	private void loadFirstFrame(int index) {
		FrameBitmapLoader loader = new FrameBitmapLoader(this, mRadarView,
				getActivity());

		loader.execute(new Integer[] { Integer.valueOf(0) });
	}

	/**
	 * Recycles the bitmap currently displayed on the radar view
	 */
	private void recycleImage() {

		if (mRadarView != null) {
			BitmapDrawable currentDrawable = (BitmapDrawable) mRadarView
					.getDrawable();

			if (currentDrawable != null) {
				Bitmap currentImage = currentDrawable.getBitmap();
				if (currentImage != null) {
					// A 1×1 black placeholder takes the view's drawable before the old bitmap is
					// recycled, so the view no longer points at it.
					Bitmap blackBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
					blackBitmap.eraseColor(Color.BLACK);
					mRadarView.setImageDrawable(new BitmapDrawable(getResources(), blackBitmap));
					if (currentImage != null) {
						currentImage.recycle();
					}
				}
			}
		}
	}

	/**
	 * Recycles the terrain and borders bitmaps explicitly
	 */
	private void recycleBitmaps() {
		// Fields are nulled after recycling, so a second call, as onPause followed by onDestroy
		// makes, does nothing.
		if (mTerrainBitmap != null) {
			mTerrainBitmap.recycle();
			mTerrainBitmap = null;
		}
		if (mBordersBitmap != null) {
			mBordersBitmap.recycle();
			mBordersBitmap = null;
		}
	}

	@Override
	public void onDestroy() {
		// Pending tagged requests are cancelled and the queue is stopped and dropped, then the
		// bitmaps are recycled.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll("InteractiveRadarFragment");
			mRequestQueue.stop();
			mRequestQueue = null;
		}

		super.onDestroy();

		recycleBitmaps();
		recycleImage();
	}

	/**
	 * Each increment restarts the load timer and reschedules the progress updater.
	 */
	final void incrementLoading() {
		mLoadingImages.incrementAndGet();
		mLoadStartTime = System.currentTimeMillis();
		scheduleLoadingUpdate();
	}

	final void decrementLoading() {
		int newCount = mLoadingImages.decrementAndGet();
		// Only the drop to zero reschedules the updater, switching it to the 500 ms idle poll, and
		// clears the start time.
		if (newCount == 0) {
			scheduleLoadingUpdate();
			mLoadStartTime = 0;
		}
	}

}
