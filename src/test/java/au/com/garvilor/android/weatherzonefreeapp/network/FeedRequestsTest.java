package au.com.garvilor.android.weatherzonefreeapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.AppTestSupport;
import au.com.garvilor.android.weatherzonefreeapp.cache.DiskCache;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Conditions;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.OTFFrame;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.OTFInfo;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.Weather;
import au.com.garvilor.android.weatherzonefreeapp.jsonmodel.WeatherDetails;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each request class against the running stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class FeedRequestsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the dispatcher thread appends while the test thread polls.
     */
    private final List<Object> answers = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * Counts only requests that reach the network; cache hits leave it unchanged.
     */
    private final AtomicInteger fetches = new AtomicInteger();
    private DiskCache cache;
    private RequestQueue queue;

    /** Keeps every answer and error in arrival order. */
    private class Collect<T> implements Response.Listener<T>, Response.ErrorListener {
        @Override
        public void onResponse(T response) {
            answers.add(response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            answers.add(error);
        }
    }

    @Before
    public void queueOverTheStandIn() {
        AppTestSupport.startStandIn();
        cache = new DiskCache(new File(context.getCacheDir(), "feeds-test"));
        final Network http = new BasicNetwork(new HurlStack());
        // One network thread, and a direct executor, so listeners run on the dispatcher thread
        // instead of waiting for a main looper.
        queue = new RequestQueue(cache, new Network() {
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                fetches.incrementAndGet();
                return http.performRequest(request);
            }
        }, 1, new ExecutorDelivery(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        }));
    }

    @After
    public void stopQueue() {
        // Clearing the cache keeps one test's stored entries from answering the next test.
        queue.stop();
        cache.clear();
    }

    /**
     * Polls up to 200 times, 50 ms apart, which is 10 s. It then asserts the exact count, so a
     * late extra answer also fails, and returns the newest answer.
     */
    private Object answer(int count) throws InterruptedException {
        for (int i = 0; i < 200 && answers.size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(answers.toString(), count, answers.size());
        return answers.get(count - 1);
    }

    /** The place's wall clock at the stand-in's time, written as UTC millis the way the feed writes local times. */
    private static long sydneyWallClock() {
        long now = AppTestSupport.standInTime();
        // getOffset includes daylight saving, for example +10 h, or 36,000,000 ms, in Sydney
        // winter.
        return now + TimeZone.getTimeZone("Australia/Sydney").getOffset(now);
    }

    @Test
    public void gsonRequestReadsTheForecastFeedIntoWeather() throws InterruptedException {
        queue.add(new GsonRequest<Weather>(GarvilorUrlBuilder.buildForecastUrl(context, "APLOC", "9770").toString(),
                Weather.class, null, new Collect<Weather>(), new Collect<Weather>()));
        queue.start();
        WeatherDetails sydney = ((Weather) answer(1)).getWeatherDetails();

        assertEquals("Sydney", sydney.getName());
        assertEquals(7, sydney.getLocalForecastList().size());
        assertEquals("Today", GarvilorUtils.getDayLabel(sydney.getForecast(0).getDate().getTime(),
                sydney.getLocalCurrentDate()));
        // The first hourly slot must lie after the place's current wall clock, by at most one
        // hour.
        long firstHour = sydney.getPointForecastList().get(0).getLocal_time().getTime() - sydneyWallClock();
        assertTrue("next hour " + firstHour, firstHour > 0 && firstHour <= 3600000L);
        assertEquals(24, sydney.getPointForecastList().size());
        assertTrue(sydney.getMarine_forecast().getFull_text().startsWith("Winds: "));
    }

    @Test
    public void animatorRequestGoesAheadOfTheStringRequestsQueuedWithIt() throws InterruptedException {
        queue.add(new StringRequest(GarvilorUrlBuilder.buildObservationsUrl(context, "APLOC", "9770").toString(),
                6, 120, new Collect<String>(), new Collect<String>()));
        // Both requests are added before start, so the one network thread takes them in the
        // queue's priority order. The animator answer lands at index 0 although it was added
        // second.
        queue.add(new AnimatorRequest("http://data.radar.example/json/animator/?lt=radarz&lc=71&type=radar&xli=1"
                + "&scope=60&xsync=1&rel=false&md=640x480", 5, 5, new Collect<String>(), new Collect<String>()));
        queue.start();
        answer(2);

        OTFInfo radar = new GsonBuilder().create().fromJson((String) answers.get(0), OTFInfo.class);
        assertTrue(radar.isCurrent());
        OTFFrame[] frames = radar.getFrames(false);
        long age = AppTestSupport.standInTime() - frames[frames.length - 1].getTimestamp();
        // The newest radar frame must be less than 15 minutes old and not in the future.
        assertTrue("last frame age " + age, age >= 0 && age < 15 * 60000L);
        // The lightning layer carries one extra frame for each radar frame.
        assertEquals(frames.length, radar.getExtraFrames(OTFInfo.LAYER_TYPE_LIGHTNING).length);

        Conditions now = GarvilorUrlBuilder.parseWeather((String) answers.get(1)).getWeatherDetails().getPrimaryConditions();
        long behind = sydneyWallClock() - now.getLocal_time().getTime();
        // The observation must be less than 31 minutes behind the place's wall clock.
        assertTrue("observation age " + behind, behind >= 0 && behind < 31 * 60000L);
        // -999 is the missing-value marker.
        assertNotEquals(-999, now.getTemperature(), 0);
    }

    @Test
    public void unknownPlaceReachesTheErrorListener() throws InterruptedException {
        String url = GarvilorUrlBuilder.buildObservationsUrl(context, "APLOC", "0000").toString();
        Request<Weather> request = queue.add(new GsonRequest<Weather>(url, Weather.class, 60, 360, null,
                new Collect<Weather>(), new Collect<Weather>()));
        queue.start();

        VolleyError error = (VolleyError) answer(1);
        assertEquals(404, error.networkResponse.statusCode);
        // A failed response leaves nothing in the cache under the request's key.
        assertNull(cache.get(request.getCacheKey()));
    }

    @Test
    public void cacheMinutesOutlastTheServersHeaders() throws InterruptedException {
        // A cache-busting warnings URL: the server allows no caching at all.
        String url = GarvilorUrlBuilder.buildWarningsUrl(context, "APLOC", "9771", true).toString();
        // The queue is started first here, so each added request is answered before the next one
        // is queued.
        queue.start();
        for (int i = 1; i <= 2; i++) {
            queue.add(new GsonRequest<Weather>(url, Weather.class, null, new Collect<Weather>(), new Collect<Weather>()));
            // Without cache minutes, the server's headers allow no caching, so each pass reaches
            // the network: one fetch after pass 1, two after pass 2.
            answer(i);
            assertEquals(i, fetches.get());
        }
        long before = System.currentTimeMillis();
        // Cache minutes of 60 and 360 become a soft TTL of 60 minutes and a hard TTL of 360
        // minutes from the time of storing.
        Request<Weather> request = queue.add(new GsonRequest<Weather>(url, Weather.class, 60, 360, null,
                new Collect<Weather>(), new Collect<Weather>()));
        answer(3);
        Cache.Entry stored = cache.get(request.getCacheKey());
        // The one-minute window absorbs the time between taking the before value and the entry
        // being stored.
        assertTrue(stored.softTtl >= before + 60 * 60000L && stored.softTtl < before + 61 * 60000L);
        assertTrue(stored.ttl >= before + 360 * 60000L && stored.ttl < before + 361 * 60000L);

        queue.add(new GsonRequest<Weather>(url, Weather.class, 60, 360, null, new Collect<Weather>(), new Collect<Weather>()));
        assertEquals("Marine Wind Warning", ((Weather) answer(4)).getWarnings().getCurrent_warnings()[0].getDescription());
        // The fourth request is served from the stored entry, so the fetch count stays at 3.
        assertEquals(3, fetches.get());
    }
}
