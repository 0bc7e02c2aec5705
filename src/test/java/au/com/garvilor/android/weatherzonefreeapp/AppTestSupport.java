package au.com.garvilor.android.weatherzonefreeapp;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzoneplus.R;
import au.com.garvilor.stub.WeatherStubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in service, a favourite place as the default, the launcher start, and
 * waiting for the app's requests.
 */
public final class AppTestSupport {

    private static Object pinnedFor;
    private static long standInTime;

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in service. For the rest of the test it answers as at the test's first call,
     * so what a test reads from it again matches what the app was shown.
     */
    public static void startStandIn() {
        WeatherStubServer.start();
        if (pinnedFor != RuntimeEnvironment.getApplication()) {
            pinnedFor = RuntimeEnvironment.getApplication();
            standInTime = System.currentTimeMillis();
            WeatherStubServer.setTimeForTests(standInTime);
        }
    }

    /** The time the stand-in answers for in this test. */
    public static long standInTime() {
        startStandIn();
        return standInTime;
    }

    /** Gives the device a last position fix from the network provider. */
    public static void setLastPositionFix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** Adds a place of the offline database to the favourites and makes it the default. */
    public static void useDefaultPlace(Context context, String type, String code) {
        startStandIn();
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("code", code);
        context.getContentResolver().insert(Uri.parse("content://" + context.getPackageName()
                + ".providers.LocationsProvider/favourites"), values);
        au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences.getInstance()
                .setDefaultLocationFields(context, type, code);
    }

    public static ActivityController<GarvilorActivity> launch() {
        startStandIn();
        return Robolectric.buildActivity(GarvilorActivity.class).setup();
    }

    /** Runs the main looper until the view shows the text, for at most ten seconds (stretched as waitFor does). */
    public static boolean showsText(final View view, final String text) {
        return waitFor(new Condition() {
            public boolean holds() {
                return visibleText(view).contains(text);
            }
        }, 10000);
    }

    /**
     * Runs the main looper until the condition holds or the time runs out. The time given is
     * stretched fourfold so that a slow or busy machine still passes.
     */
    public static boolean waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + 4 * millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Waits until the shown ski resort's main cam and every thumbnail have their image. The image
     * loader keeps downloads in flight in static lists that outlive the test, and a download whose
     * answer is dropped with the test's looper stays "pending" for every later test that asks for
     * the same image: a test that shows cams lets them finish.
     */
    public static boolean camsLoaded(final android.app.Activity activity) {
        return waitFor(new Condition() {
            public boolean holds() {
                ImageView main = (ImageView) activity.findViewById(R.id.ski_gallery_main_image);
                ViewGroup thumbnails = (ViewGroup) activity.findViewById(R.id.ski_gallery_thumbnail_container);
                if (main == null || main.getDrawable() == null || thumbnails == null || thumbnails.getChildCount() == 0) {
                    return false;
                }
                for (int i = 0; i < thumbnails.getChildCount(); i++) {
                    if (((ImageView) thumbnails.getChildAt(i)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        }, 10000);
    }

    public interface Condition {
        boolean holds();
    }

    /** All visible texts under a view, one per line. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            if (value != null && value.length() > 0) {
                text.append(value).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
