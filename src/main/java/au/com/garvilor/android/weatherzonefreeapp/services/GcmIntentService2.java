/*
 * Handles Google Cloud Messaging intents handed over by a wakeful receiver and turns each data
 * message into a weather warning notification. onHandleIntent sorts intents by message type, reads
 * the warning code, id and title from the extras and passes them to showWarningNotification. That
 * method first checks the push preference. When push is off, it unregisters from the app server
 * through GcmServerUtilities instead of notifying. Otherwise it builds the notification from the
 * sound, vibration and LED preferences and links it to GarvilorActivity with the stored warning
 * location.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorActivity;
import au.com.garvilor.android.weatherzonefreeapp.icons.WeatherIcons;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.preferences.CacheWriter;
import au.com.garvilor.android.weatherzonefreeapp.preferences.LocationException;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Locale;

public class GcmIntentService2 extends IntentService {

	public GcmIntentService2() {
		// The string names the IntentService worker thread.
		super("GCMIntentService");
	}

	/**
	 * Read afresh for every message, so a change to the setting applies to the next push.
	 */
	private boolean isNotificationsEnabled() {
		return AppPreferences.getInstance().isWarningsPush(
				getApplicationContext());
	}

	/**
	 * Returns true only when Play services are available, a registration id is stored for the
	 * current app version, and the server answers with result 0. Every other path returns false
	 * and leaves the stored id in place.
	 */
	private boolean disableGcm() {
		boolean unregistered = false;
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());

		if (result == ConnectionResult.SUCCESS) {
			GoogleCloudMessaging.getInstance(this);

			String regId = GcmServerUtilities
					.getRegistrationId(getApplicationContext());
			// getRegistrationId also returns an empty string when the app version saved with the
			// id differs from the running version, so no unregister request goes out then.
			if (regId.isEmpty()) {
				// GCM registration not stored, do nothing.
			} else {
				// stored, now unregister
				// Unregister from our server.
				unregistered = (GcmServerUtilities.unregister(
						getApplicationContext(), regId));
			}
		} else {
			AppLog.logWarning(
					"GarvilorGCMIntentService",
					"Could not get Google Cloud Messaging instance - could not send unregister request");

		}
		AppLog.logDebug(Log.DEBUG, "GarvilorGCMIntentService",
				"Disabled GCM: " + unregistered);
		return unregistered;
	}

	// Put the message into a notification and post it.
	private void showWarningNotification(final Context context,
			final String warningCode, final String warningId,
			final String message) {
		if (!isNotificationsEnabled()) {
			AppLog.logDebug(
					Log.DEBUG,
					"GarvilorGCMIntentService",
					"Notifications are not enabled, disabling GCM");
			disableGcm();
		} else {
			AppLog.logDebug(
					Log.DEBUG,
					"GarvilorGCMIntentService",
					"Generating notification: " + message);
			final long when = System.currentTimeMillis();
			final NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Warning codes are upper-cased with Locale.US before the lookup, so "abc" and "ABC"
			// find the same icon. An empty code, or one missing from the map, falls back to the
			// unknown-warning drawable.
			Integer iconId = null;
			if (!TextUtils.isEmpty(warningCode)) {
				iconId = WeatherIcons.warningIcons.get(warningCode
						.toUpperCase(Locale.US));
			}

			if (iconId == null) {
				iconId = R.drawable.ic_warning_unknown;
			}

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context).setContentTitle("Weather Warning")
					.setContentText(message)
					.setSmallIcon(R.drawable.ic_stat_warning)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(),iconId.intValue()))
					.setWhen(when);

			// Set preference items
			if (AppPreferences.getInstance()
					.isWarningsSound(getApplicationContext())) {
				builder.setSound(RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}

			if (AppPreferences.getInstance().isWarningsVibrate(
					getApplicationContext())) {
				// The pattern starts at once, then vibrates 250 ms, pauses 250 ms and vibrates 250
				// ms.
				long[] pattern = { 0, 250, 250, 250 };
				builder.setVibrate(pattern);
			}

			if (AppPreferences.getInstance().isWarningsLed(
					getApplicationContext())) {
				// Green LED, on for 400 ms and then off for 800 ms.
				builder.setLights(Color.GREEN, 400, 800);
			}

			builder.setTicker(message);

			Intent intent = new Intent(context, GarvilorActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing GarvilorActivity through onNewIntent
			// instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The activity receives this action with the warning location and id as extras; the
			// location extra is null when getWarningLocation finds none.
			intent.setAction("au.com.garvilor.android.weatherzonelib.action.WARNING");
			GarvilorLocation warningLocation = getWarningLocation();
			intent.putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", warningLocation);
			intent.putExtra("au.com.garvilor.android.weatherzonelib.warning_id", warningId);

			// We are going to create a ready intent for the garvilor
			// activity
			TaskStackBuilder stackBuilder = TaskStackBuilder
					.create(getApplicationContext());

			// Adds the parent stack of the garvilor activity
			stackBuilder.addParentStack(GarvilorActivity.class);

			// Adds the ready intent for garvilor activity to the top of the
			// stack
			stackBuilder.addNextIntent(intent);

			// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent
			// keeps its identity but takes this intent's extras, so a tap opens the latest
			// warning.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
					0, PendingIntent.FLAG_UPDATE_CURRENT);

			builder.setContentIntent(resultPendingIntent);

			builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
			
			Notification notification = builder.build();
			// Auto-cancel removes the notification once the user taps it.
			notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

			// The id is always 0, so each new warning replaces the one already shown rather than
			// adding another.
			notificationManager.notify(0, notification);
		}
	}

	/**
	 * Returns null when either stored string is empty or CacheWriter throws LocationException.
	 * Only a location that CacheWriter resolves from both strings is attached to the intent.
	 */
	private GarvilorLocation getWarningLocation() {
		GarvilorLocation warningLocation = null;
		String[] warningLocationStrings = AppPreferences.getInstance()
				.getWarningsLocation(getApplicationContext());

		if (!TextUtils.isEmpty(warningLocationStrings[0])
				&& !TextUtils.isEmpty(warningLocationStrings[1])) {
			try {
				warningLocation = CacheWriter.getInstance().getLocation(
						getApplicationContext(), warningLocationStrings[0],
						warningLocationStrings[1]);
			} catch (LocationException e) {
				AppLog.logWarning("GarvilorGCMIntentService",
						"Could not get warnings location");
			}
		}
		return warningLocation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		AppLog.logDebug(Log.DEBUG, "GarvilorGCMIntentService",
				"GCM Intent received");

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; any message types not
			 * handled below are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				AppLog.logDebug(Log.DEBUG, "GarvilorGCMIntentService",
						"Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				AppLog.logDebug(Log.DEBUG, "GarvilorGCMIntentService",
						"Deleted messages on server: " + extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// The server's "type", "id" and "title" fields become the warning code for the
				// icon, the id passed to the activity, and the notification text and ticker.
				final String warningCode = extras.getString("type");
				final String warningId = extras.getString("id");
				final String warningPhrase = extras.getString("title");

				showWarningNotification(getApplicationContext(), warningCode,
						warningId, warningPhrase);
				AppLog.logDebug(Log.DEBUG, "GarvilorGCMIntentService",
						"Received: " + extras.toString());
			}
		}
		// The receiver started this service wakefully; release its wake lock.
		WakefulBroadcastReceiver.completeWakefulIntent(intent);
	}

}
