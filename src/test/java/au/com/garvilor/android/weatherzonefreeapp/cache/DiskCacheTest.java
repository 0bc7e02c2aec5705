/*
 * Checks that DiskCache keeps Volley cache entries on disk so that a second instance over the same
 * directory serves them, the way a queue would after a restart. A first cache writes three entries
 * with fresh, stale and expired lifetimes. A second cache then backs a RequestQueue whose fake
 * Network counts fetches and answers "net". The asserts check which URLs were answered from disk
 * and which went to the network. A third instance then reads the directory to see what the queue
 * stored.
 */
package au.com.garvilor.android.weatherzonefreeapp.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The disk cache behind the app's request queues. */
@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    /**
     * Listeners and the fake network run on Volley's dispatcher threads, not the test thread, so
     * both lists are synchronized.
     */
    private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> fetched = Collections.synchronizedList(new ArrayList<String>());

    /** Answers every request with "net" and ten minutes of server cache life. */
    private final Network network = new Network() {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            fetched.add(request.getUrl());
            return new NetworkResponse(200, "net".getBytes(), Collections.singletonMap("Cache-Control", "max-age=600"), false);
        }
    };

    /**
     * Builds an entry with absolute expiry times in epoch millis; softTtl decides when a refresh
     * is due, ttl when the entry can no longer be served at all.
     */
    private static Cache.Entry entry(String body, long softTtl, long ttl) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = body.getBytes();
        entry.softTtl = softTtl;
        entry.ttl = ttl;
        entry.etag = "e-" + body;
        entry.responseHeaders = Collections.singletonMap("Content-Type", "text/plain");
        return entry;
    }

    /**
     * Derives the key from a real StringRequest so the stored entries sit under the same keys the
     * queue's requests look up.
     */
    private static String key(String url) {
        return new StringRequest(url, null, null).getCacheKey();
    }

    private void fetch(RequestQueue queue, final String url) {
        queue.add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                answers.add(url + " " + response);
            }
        }, null));
    }

    /**
     * Fresh is served from disk only; stale is served from disk and then refreshed, giving two
     * answers; expired is fetched. That makes four answers from two fetches.
     */
    @Test
    public void storedAnswersOutliveTheQueueUntilTheyExpire() throws InterruptedException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "disk-cache-test");
        long now = System.currentTimeMillis();
        DiskCache first = new DiskCache(dir);
        first.initialize();
        first.put(key("http://a.example/fresh"), entry("fresh", now + 60000, now + 60000));
        first.put(key("http://a.example/stale"), entry("stale", now - 60000, now + 60000));
        first.put(key("http://a.example/expired"), entry("expired", now - 60000, now - 1));

        // A new queue over the same directory, as after the app restarts.
        DiskCache cache = new DiskCache(dir);
        // An executor that runs each response inline delivers it on the dispatcher thread, so
        // answers arrive without the test pumping the main looper.
        RequestQueue queue = new RequestQueue(cache, network, 1, new ExecutorDelivery(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        }));
        queue.start();
        fetch(queue, "http://a.example/fresh");
        fetch(queue, "http://a.example/stale");
        fetch(queue, "http://a.example/expired");
        // Waits at most 100 × 50 ms = 5 s for the four expected answers.
        for (int i = 0; i < 100 && answers.size() < 4; i++) {
            Thread.sleep(50);
        }
        queue.stop();

        assertTrue(answers.toString(), answers.containsAll(java.util.Arrays.asList("http://a.example/fresh fresh",
                "http://a.example/stale stale", "http://a.example/stale net", "http://a.example/expired net")));
        assertEquals(4, answers.size());
        assertEquals(2, fetched.size());
        assertTrue(fetched.containsAll(java.util.Arrays.asList("http://a.example/stale", "http://a.example/expired")));
        DiskCache reopened = new DiskCache(dir);
        reopened.initialize();
        Cache.Entry refreshed = reopened.get(key("http://a.example/expired"));
        assertEquals("net", new String(refreshed.data));
        // max-age=600 gives the refreshed entry about 600000 ms of life from when it was stored;
        // checking above now + 590000 allows 10 s of slack.
        assertTrue(refreshed.ttl > now + 590000 && !refreshed.isExpired());
        assertEquals("e-fresh", reopened.get(key("http://a.example/fresh")).etag);
        // Deletes the stored files so a later run starts from an empty directory.
        reopened.clear();
    }
}
