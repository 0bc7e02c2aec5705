package au.com.garvilor.android.weatherzonefreeapp.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorWebserviceUrls;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class used to communicate with the Garvilor server.
 */
public final class GcmServerUtilities {

    /**
     * Register makes up to 5 attempts and sleeps only between them (4 sleeps). Starting from 2000
     * ms plus 0–999 ms jitter, the wait doubles each time. Starting at 2500 ms: 2500 + 5000 +
     * 10000 + 20000 = 37.5 s worst case. This blocks, so call it off the main thread.
     */
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    /**
     * Request code passed to the Play services error dialog; it comes back in the activity's
     * onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Shared source for the jitter, so devices do not all retry in lockstep.
     */
    private static final Random random = new Random();

    /**
     * Register this account/device pair within the server.
     *
     * @return whether the registration succeeded or not.
     */
    @SuppressWarnings("javadoc")
	public static boolean register(final Context context, final String regId, String[] location) {
        AppLog.logDebug(Log.DEBUG, "GarvilorGCMServerUtilities", "registering device (regId = " + regId + ")");
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        // location must hold at least two entries: type, then code.
        params.put("locType", location[0]);
        params.put("locCode", location[1]);

        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple
        // times.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            Log.d("GarvilorGCMServerUtilities", "Attempt #" + i + " to register");
            AppLog.logDebug(Log.DEBUG, 
            		"GarvilorGCMServerUtilities", 
            		"Attempting to register on Garvilor server for GCM. Attempt " + 
            		i + " of " + MAX_ATTEMPTS);
            // Only status 0 counts as success; -1 covers URI, network, empty body and parse
            // failures alike.
            int result = postRegistration(true, regId, location[0], location[1]);
            if (result == 0) {
                // App server registration succeeded.
            	AppLog.logDebug(Log.DEBUG, 
                		"GarvilorGCMServerUtilities", 
                		"Registered successfully on Garvilor server for GCM.");
                return true;
            } else {
            	AppLog.logDebug(Log.DEBUG, 
                		"GarvilorGCMServerUtilities", 
                		"Failed to register on attempt " + i);
            	// Leaving here skips a pointless sleep after the final failure.
            	if (i == MAX_ATTEMPTS) {
            		// as we've used up the retries, we are done.
            		break;
            	}
            }

            try {
                Log.d("GarvilorGCMServerUtilities", "Sleeping for " + backoff + " ms before retry");
                Thread.sleep(backoff);
            } catch (InterruptedException e1) {
                // Interrupted while waiting - exit.
                Log.d("GarvilorGCMServerUtilities", "Thread interrupted: abort remaining retries!");
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
                return false;
            }
            // Increase backoff exponentially
            backoff *= 2;

            
        }
        AppLog.logDebug(Log.DEBUG, 
        		"GarvilorGCMServerUtilities", 
        		"Could not register for GCM on Garvilor Server after " + MAX_ATTEMPTS + " attempts.");

        return false;
    }

    /**
     * Unregister this account/device pair within the server.
     */
    @SuppressWarnings("javadoc")
	public static boolean unregister(final Context context, final String regId) {
        Log.i("GarvilorGCMServerUtilities", "unregistering device (regId = " + regId + ")");
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        
        // A single attempt with no retries, unlike register.
        int status = postRegistration(false, regId, null, null);
        
        boolean unregistered = false;
        
        if (status == 0) {
        	unregistered = true;
        	AppLog.logDebug(Log.DEBUG, 
            		"GarvilorGCMServerUtilities", 
            		"Unregistered from GCM with Garvilor server");
        } else {
        	AppLog.logDebug(Log.DEBUG, 
            		"GarvilorGCMServerUtilities", 
            		"Could not unregister device from Garvilor GCM server.");
        }

        return unregistered;
    }

    /**
     * Issue a GET request to the registration server.
     *
     * @param register {True} if adding registration, {False} if removing.
     * @param regid the GCM server registration id.
     * @param locationType the Garvilor location type
     * @param locationCode the Garvilor location code
     * @return The status result (0 is success) as per the registration webservice.
     */
    private static int postRegistration(final boolean register, final String regid,
    		final String locationType, final String locationCode) {
    	
    	String response = null;
    	
    	HttpGet post = new HttpGet();
    	post.addHeader("Accept", "*/*;");
    	URI uri = null;
    	
        try {
            uri = new URI(
            		GarvilorWebserviceUrls.buildRegistrationUrl(
            				register, regid, locationType, locationCode));
            AppLog.logDebug(Log.DEBUG, 
            		"GarvilorGCMServerUtilities", 
            		"Attempting to register with URI: " + uri.toString());
        } catch (URISyntaxException e) {
            AppLog.logWarning(
            		"GarvilorGCMServerUtilities", 
            		"Could not generate URI to check login");
        }
        
        if(uri != null) {
            post.setURI(uri);
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = httpClient.execute(post);
                InputStream inputStream = httpResponse.getEntity().getContent();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String line = "";
                // readLine strips line breaks, so the lines are joined with no separator; that is
                // harmless for JSON.
                while ((line = bufferedReader.readLine()) != null)
                {
                    builder.append(line);
                }
                inputStream.close();
                response = builder.toString();
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                httpClient.getConnectionManager().shutdown();
            }
        }

        int status = -1;
        
        if(!TextUtils.isEmpty(response)) {
            status = parseRegistrationResult(response);
        }
        
        return status;
    }
    
    /**
     * Processes the registration server's result from json to the intended status integer.
     * @param result
     * @return
     */
    private static int parseRegistrationResult(String result) {
    	int status = -1;
    	
    	if(!TextUtils.isEmpty(result)) {
    		JSONObject baseObject = null;
    		try {
				baseObject = new JSONObject(result);
				AppLog.logDebug(Log.DEBUG, 
	            		"GarvilorGCMServerUtilities", 
	            		"Got base object");
				
				if(baseObject != null) {
					// A missing or non-integer "result" yields -1, the same as a failure.
					status = baseObject.optInt("result", -1);
					AppLog.logDebug(Log.DEBUG, 
		            		"GarvilorGCMServerUtilities", 
		            		"Got result");
				}
			} catch (JSONException e) {
				AppLog.logError(
	            		"GarvilorGCMServerUtilities", 
	            		"Could not parse registration result", e);
			}
    	}
    	AppLog.logDebug(Log.DEBUG, 
        		"GarvilorGCMServerUtilities", 
        		"registration result: " + status);
    	return status;
    }
    
    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    public static boolean checkPlayServices(Activity activity) {
        // Returns false for every non-SUCCESS code; the dialog is shown only when the error is
        // user-recoverable.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                		PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }
    
    /**
     * Gets the current registration id for application on GCM service.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration id, or empty string if the registration is not
     *         complete.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i("GarvilorGCMServerUtilities", "Registration not found.");
            return "";
        }
        // check if app was updated; if so, it must clear the registration id
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // The stored id stays in preferences but reads as absent until storeRegistrationId
        // rewrites it with the new version.
        if (registeredVersion != currentVersion) {
            Log.i("GarvilorGCMServerUtilities", "App version changed.");
            return "";
        }
        return registrationId;
    }
    
    /**
     * @return Application's {@code SharedPreferences}.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("GcmSettings",
                Context.MODE_PRIVATE);
    }
    
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    /**
     * Stores the registration id and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration id
     */
    public static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i("GarvilorGCMServerUtilities", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        // Id and version are written in one edit so they always stay paired.
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously and returns only after the data is persisted.
        editor.commit();
    }
    

}
