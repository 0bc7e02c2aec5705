/*
 * Handles incoming push-message intents on a worker thread and turns warning messages into a
 * system notification. onHandleIntent works out the message type from the intent action and
 * extras. It logs send errors and deleted-message reports, and for ordinary messages reads the
 * type, id and title extras. If push notifications are turned off in AppSettings, it unregisters
 * the stored registration id instead of notifying. Otherwise it builds a notification whose sound,
 * vibration and light follow the user's settings, and tapping it opens GarvilorActivity with the
 * warning action, the looked-up warning location and the warning id.
 */
package au.com.garvilor.android.weatherzonelib.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;

import au.com.garvilor.android.weatherzonelib.NotificationResources;
import au.com.garvilor.android.weatherzonelib.GarvilorActivity;
import au.com.garvilor.android.weatherzonelib.constants.WarningIconMap;
import au.com.garvilor.android.weatherzonelib.logging.AppLog;
import au.com.garvilor.android.weatherzonelib.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonelib.prefs.AppSettings;
import au.com.garvilor.android.weatherzonelib.prefs.LocationLookup;
import au.com.garvilor.android.weatherzonelib.prefs.LocationLookupException;

import java.util.Locale;

/**
 * 
 * Background service that handles GCM (Google Cloud Messaging) push messages
 * and shows a notification for received weather warnings.
 * 
 */
public class GCMIntentService extends IntentService {

	/**
	 * Public no-args constructor, required so the service can be instantiated.
	 * The name is used for the worker thread.
	 */
	public GCMIntentService() {
		super("GCMIntentService");
	}

	/**
	 * Obtains the location currently set to be used for the warning broadcasts.
	 * 
	 * @return The location for the warning broadcasts. Returns null if no warning location
	 * is set or if the location could not be looked up.
	 */
	private GarvilorLocation getWarningLocation() {
		GarvilorLocation warninglocation = null;
		AppSettings.getInstance();
		String[] warningLocStrings = AppSettings.getWarningLocation(getApplicationContext());
		
		// The stored warning location comes back as an array whose first two entries must both be
		// non-empty before a lookup is tried; they are passed in that order to
		// LocationLookup.getLocation.
		if ( (!TextUtils.isEmpty(warningLocStrings[0])) && 
				(!TextUtils.isEmpty(warningLocStrings[1])) ) {
			try {
				LocationLookup.getInstance();
				warninglocation = LocationLookup.getLocation(getApplicationContext(), warningLocStrings[0], warningLocStrings[1]);
			}
			catch (LocationLookupException e) {
				// A failed lookup is only logged and the result stays null, so the caller still
				// shows the notification, just without a location.
				Log.w("GarvilorGCMIntentService", "Could not get warnings location");
			}			
		}
		
		return warninglocation;
	}
	
    /**
     * Once we receive the Intent from our broadcast receiver, we parse the Intent's extras
     * to display a notification.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.log(Log.DEBUG, "GarvilorGCMIntentService", "Intent received");
        Bundle extras = intent.getExtras();

        // Google Cloud Messaging
        com.google.android.gms.b.a.a(this);

        String messageType = null;
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
        	// Only intents with the receive action get a message type: the message_type extra when
        	// present, otherwise gcm. For any other action the type stays null and none of the
        	// branches below matches.
        	messageType = (messageType == null ? intent.getStringExtra("message_type") : null);
        	if (messageType == null) {
        		messageType = "gcm";
        	}
        }
        
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; any other message
             * types are ignored.
             */
        	if ("send_error".equals(messageType)) {
                AppLog.log(Log.DEBUG, "GarvilorGCMIntentService", "Send error: " + extras.toString());
            } else if ("deleted_messages".equals(messageType)) {
                AppLog.log(Log.DEBUG, "GarvilorGCMIntentService", "Deleted messages on server: " + extras.toString());
            } else if ("gcm".equals(messageType)) {

                // The type extra chooses the large icon, the id is forwarded to the activity, and
                // the title becomes both the content text and the ticker.
                String ddType = extras.getString("type") ;
                String warningId = extras.getString("id");
                String msg = extras.getString("title");
                Context context = getApplicationContext();

				AppSettings.getInstance();
                boolean pushEnabled = AppSettings.isPushNotificationsEnabled(getApplicationContext());

                // With push turned off, a message that still arrives leads to unregistration
                // instead of a notification; the unregister request is only sent when the
                // availability check returns 0 and a stored registration id is non-empty.
                if(!pushEnabled) {

                    if (com.google.android.gms.common.f.a(getApplicationContext()) == 0) {
                        com.google.android.gms.b.a.a(this);
                        String registrationId = GcmRegistrar.getRegistrationId(getApplicationContext());

                        if(!registrationId.isEmpty()){
                            getApplicationContext();
                            GcmRegistrar.unregister(registrationId);
                        }
                    }
                    else{
                        Log.w("GarvilorGCMIntentService", "Could not get Google Cloud Messaging instance - could not send unregister request");
                    }

                }
                else {

                    // create a notification
                    long when = System.currentTimeMillis();

                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    Integer ddIcon = null;
                    if (ddType != null && !ddType.isEmpty()) {
                        // Keys are upper-cased with Locale.US, so a type of flood matches a FLOOD
                        // entry whatever the device locale; a missing type or one with no entry
                        // falls back to the default warning icon.
                        ddIcon = WarningIconMap.ICONS_BY_TYPE.get( ddType.toUpperCase(Locale.US));
                    }

                    if (ddIcon == null) {
                        ddIcon = NotificationResources.DEFAULT_WARNING_ICON;
                    }

                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context)
                                    .setContentTitle("Weather Warning")
                                    .setContentText(msg)
                                    .setSmallIcon(NotificationResources.NOTIFICATION_ICON)
                                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), ddIcon))
                                    .setWhen(when);

					AppSettings.getInstance();
                    if(AppSettings.isNotificationSoundEnabled(getApplicationContext())) {
                        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        mBuilder.setSound(alarmSound);
                    }

					AppSettings.getInstance();
                    if(AppSettings.isNotificationVibrateEnabled(getApplicationContext())) {
                        // Values are milliseconds: no initial delay, vibrate 250, pause 250,
                        // vibrate 250.
                        long[] vPattern = {0, 250, 250, 250};
                        mBuilder.setVibrate(vPattern);
                    }

					AppSettings.getInstance();
                    if(AppSettings.isNotificationLightEnabled(getApplicationContext())) {
                        // The light is on for 400 ms and off for 800 ms.
                        mBuilder.setLights(Color.GREEN, 400, 800);
                    }

                    mBuilder.setTicker(msg);

                    Intent resultIntent = new Intent(context, GarvilorActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an open GarvilorActivity instead of
                    // stacking a new one.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    resultIntent.setAction("au.com.garvilor.android.weatherzonelib.action.WARNING");
                    // The location extra is null when no warning location is set or the lookup
                    // fails.
                    resultIntent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", getWarningLocation());
                    resultIntent.putExtra("au.com.garvilor.android.weatherzonelib.warning_id", warningId);

                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                    // The back stack is built from GarvilorActivity's declared parents, so
                    // pressing Back from the opened screen goes through them.
                    stackBuilder.addParentStack(GarvilorActivity.class);
                    stackBuilder.addNextIntent(resultIntent);

                    // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent and
                    // replaces its extras with those of the newest warning.
                    PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(resultPendingIntent);

                    Notification notification = mBuilder.build();
                    // Auto cancel removes the notification once the user taps it.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    // The fixed id 0 means each new warning replaces the previous notification
                    // rather than adding another.
                    mNotificationManager.notify(0, notification);

                }
				// Every gcm message is logged here, whether it raised a notification or led to
				// unregistration.
				AppLog.log(Log.DEBUG, "GarvilorGCMIntentService", "Received: " + extras.toString());
            }
        }
    }
}
