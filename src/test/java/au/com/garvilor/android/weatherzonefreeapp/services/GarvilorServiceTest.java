/*
 * Drives the bundle service end to end under Robolectric. fetch starts the local weather server,
 * sends the service an intent carrying an action number, a place and a reply Messenger, runs the
 * started service on its worker and then drains the main looper so any reply lands in replies.
 * Each test then checks three things: the reply's arg1 and arg2, the rows the content provider
 * holds under a place path such as APLOC/9770, and the broadcasts the shadow application recorded.
 * JUnit builds a fresh instance for each test method, so replies starts empty in every test and
 * index 0 is always that test's first reply.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import au.com.garvilor.android.weatherzonefreeapp.AppTestSupport;
import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorWebserviceUrls;
import au.com.garvilor.android.weatherzonefreeapp.preferences.CacheWriter;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The XML bundle service. Nothing in the app starts it: these tests send the intent its clients
 * would send (action, place, reply Messenger), as the Messenger replies and broadcasts show.
 */
@RunWith(RobolectricTestRunner.class)
public class GarvilorServiceTest {

    /**
     * Copies of the messages the reply Messenger receives, in arrival order; it is filled only
     * when fetch idles the main looper.
     */
    private final List<Message> replies = new ArrayList<Message>();

    @Test
    public void bundleFetchCachesForecastsAndConditionsAndReplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GarvilorLocation sydney = CacheWriter.getInstance().getLocation(app, "APLOC", "9770");
        fetch(app, sydney, 3);

        // arg1 and arg2 are what the service answers for action 3; the history test shows that
        // action 5 answers arg1 4, so these expectations change with the action sent.
        assertEquals(1, replies.size());
        assertEquals(1, replies.get(0).arg1);
        assertEquals(1, replies.get(0).arg2);
        // Appending the place path to each content URI narrows the query to this place's rows, so
        // the counts say nothing about other places.
        assertTrue(count(app, GarvilorUtils.getForecastsUri(app), "APLOC/9770") >= 7);
        assertTrue(count(app, GarvilorUtils.getConditionsUri(app), "APLOC/9770") >= 1);
        assertTrue(sentBroadcast(app, "au.com.garvilor.android.weatherzoneplus.action.update_complete"));
    }

    @Test
    public void secondFetchWithinThreeMinutesIsSkipped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GarvilorLocation geelong = CacheWriter.getInstance().getLocation(app, "APLOC", "9771");
        fetch(app, geelong, 3);
        // The newest forecast row's update_time records when the first fetch wrote the rows; the
        // second fetch must leave it as it is.
        long firstUpdate = updateTime(app, "APLOC/9771");
        // Clearing here means the broadcast asserted below can only come from the second fetch.
        shadowOf(app).clearBroadcastIntents();

        fetch(app, geelong, 3);
        // No fetch, so no reply; the rows keep their time and the client still hears "complete".
        assertEquals(1, replies.size());
        assertEquals(firstUpdate, updateTime(app, "APLOC/9771"));
        assertTrue(sentBroadcast(app, "au.com.garvilor.android.weatherzoneplus.action.update_complete"));
    }

    @Test
    public void historyFetchStoresTheReadingsServed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GarvilorLocation sydney = CacheWriter.getInstance().getLocation(app, "APLOC", "9770");
        fetch(app, sydney, 5);
        assertEquals(4, replies.get(0).arg1);
        assertEquals(1, replies.get(0).arg2);

        // each half-hourly row as the stand-in serves it to the service's request, oldest first
        Scanner in = new Scanner(GarvilorWebserviceUrls.getHistoricalObsUri(app, sydney.getLocationName(),
                sydney.getState()).toURL().openStream(), "UTF-8");
        // The whole stream is read as one token, since the \A delimiter matches only at the start.
        // The lazy .*? keeps each match inside one historical_observation, pairing that row's
        // temp_c with its own dp_c.
        Matcher row = Pattern.compile("<historical_observation>.*?<temp_c>([^<]*)</temp_c>.*?<dp_c>([^<]*)</dp_c>")
                .matcher(in.useDelimiter("\\A").next());
        in.close();
        List<String> served = new ArrayList<String>();
        while (row.find()) {
            // Parsing both values as float before joining gives the same text as Cursor.getFloat
            // on the stored side, so "21" from the feed and 21.0 in the database both become
            // "21.0" and compare equal.
            served.add(Float.parseFloat(row.group(1)) + "/" + Float.parseFloat(row.group(2)));
        }
        List<String> stored = new ArrayList<String>();
        // The place path limits the history query to this place, and the rows come back in the
        // provider's own order.
        Cursor c = app.getContentResolver().query(Uri.withAppendedPath(GarvilorUtils.getHistoricalObsUri(app), "APLOC/9770"),
                null, null, null, null);
        while (c.moveToNext()) {
            stored.add(c.getFloat(c.getColumnIndex("temp_c")) + "/" + c.getFloat(c.getColumnIndex("dp_c")));
        }
        c.close();
        // 48 rows of half-hourly readings make one day; this guards against an empty feed, since
        // two empty lists would also compare equal.
        assertEquals(48, served.size());
        // the provider lists the newest first
        Collections.reverse(served);
        // List equality checks the count, the order and each pair, so a dropped, duplicated or
        // reordered row fails the test.
        assertEquals(served, stored);
    }

    /**
     * Each call starts the server, builds a new Messenger and appends to the shared replies, so a
     * second fetch in the same test adds at most one more message.
     */
    private void fetch(Application app, GarvilorLocation location, int action) {
        AppTestSupport.startStandIn();
        // The handler sits on the main looper, so its messages are handled only when the looper is
        // idled at the end of fetch.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles msg once handleMessage returns, so a copy is kept; keeping
                // msg itself would leave a cleared or reused message in the list.
                replies.add(Message.obtain(msg));
            }
        });
        // These extras are the whole request: the action number, the place and where to send the
        // reply.
        Intent fetch = new Intent(app, GarvilorService.class)
                .putExtra("au.com.garvilor.android.weatherzonelib.KEY_ACTION", action)
                .putExtra("au.com.garvilor.android.weatherzonelib.KEY_LOCATION", location)
                .putExtra("au.com.garvilor.android.extras.EXTRA_MESSENGER", messenger);
        app.startService(fetch);
        // Runs the IntentService the intent started and waits until it stops itself, so every row
        // has been written before the asserts run.
        WidgetJobsTest.runStartedServices(app);
        // Delivers the reply the service posted to the Messenger's main-looper handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the rows the provider returns for uri plus the place path; the cursor is closed even
     * if getCount throws.
     */
    private static int count(Application app, Uri uri, String path) {
        Cursor c = app.getContentResolver().query(Uri.withAppendedPath(uri, path), null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /**
     * Sorting by forecast_date DESC makes the first row the newest forecast. assertTrue fails the
     * test outright when the place has no forecast rows, rather than reading an empty cursor.
     */
    private static long updateTime(Application app, String path) {
        Cursor c = app.getContentResolver().query(Uri.withAppendedPath(GarvilorUtils.getForecastsUri(app), path),
                null, null, null, "forecast_date DESC");
        try {
            assertTrue(c.moveToFirst());
            return c.getLong(c.getColumnIndex("update_time"));
        } finally {
            c.close();
        }
    }

    /**
     * True when any broadcast recorded since the application started, or since the last
     * clearBroadcastIntents, carries this action.
     */
    static boolean sentBroadcast(Application app, String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
