/*
 * Robolectric tests that drive the cwac LocationPoller from end to end. A broadcast starts the
 * poller, and the test then runs LocationPollerService itself with GPS enabled and feeds it a fix.
 * The poller's completion intent then reaches LocationReceiver. Each test checks which recent
 * location AppPreferences holds and that NotificationService was started with the persistent
 * update action.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.NotificationService;

import com.commonsware.cwac.locpoll.LocationPoller;
import com.commonsware.cwac.locpoll.LocationPollerParameter;
import com.commonsware.cwac.locpoll.LocationPollerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationReceiverTest {

    /** The notification's poll (appWidgetId -100, notification 1) answered with a fix near Jindabyne. */
    @Test
    public void pollerFixNearAKnownPlaceStoresThatPlace() {
        Application app = RuntimeEnvironment.getApplication();
        poll(app, -36.40, 148.63);
        assertEquals("Jindabyne", AppPreferences.getInstance().getRecentLocation(app).getName());
        assertNotificationUpdated(app);
    }

    /** Nothing within half a degree: no place is stored, the notification is still updated. */
    @Test
    public void pollerFixFarFromEveryPlaceStoresNothing() {
        Application app = RuntimeEnvironment.getApplication();
        poll(app, -20.0, 130.0);
        assertNull(AppPreferences.getInstance().getRecentLocation(app));
        assertNotificationUpdated(app);
    }

    /** Asks the poller as the notification service does, and lets the device report the fix. */
    private static void poll(Application app, double lat, double lon) {
        // LocationReceiver gets this intent when the poll ends, and its extras mark the request as
        // the notification's.
        Intent done = new Intent(app, LocationReceiver.class).putExtra("appWidgetId", -100)
                .putExtra("notificationId", 1);
        Bundle bundle = new Bundle();
        // The parameter writes its settings into bundle, which then travels as the poller
        // broadcast's extras.
        LocationPollerParameter parameter = new LocationPollerParameter(bundle);
        parameter.setIntentToBroadcastOnCompletion(done);
        parameter.setProviders(new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER});
        parameter.setTimeout(20000L);
        app.sendBroadcast(new Intent(app, LocationPoller.class).putExtras(bundle));
        shadowOf(Looper.getMainLooper()).idle();

        // The poller's receiver only asks for LocationPollerService to start. Robolectric records
        // that request rather than running the service, so the test builds the service from the
        // recorded intent.
        Intent service = shadowOf(app).getNextStartedService();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before startCommand, so the provider is already on when the service
        // begins polling.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(LocationPollerService.class, service).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the listening service. The idle that follows runs the
        // completion broadcast through to LocationReceiver.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertNotificationUpdated(Application app) {
        // poll already took the poller's own service start, so the next recorded start is the
        // receiver's update request.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), update.getComponent().getClassName());
        assertEquals(app.getPackageName() + ".notifications.update.persistent", update.getAction());
    }
}
