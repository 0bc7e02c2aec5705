/*
 * Builds and starts a Volley RequestQueue. Its cache lives in a "volley" subfolder of the app
 * cache directory, and its network layer wraps either the HttpStack the caller supplies or, when
 * none is given, one chosen by platform level. The one-argument overload passes null, so it always
 * gets the default stack.
 */
package au.com.garvilor.android.weatherzonefreeapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import au.com.garvilor.android.weatherzonefreeapp.cache.DiskCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Creates a Volley request queue backed by a disk cache in the app's cache directory.
 */
public class VolleyManager {

    public static RequestQueue createRequestQueue(Context context, HttpStack stack) {
        File cacheDir = new File(context.getCacheDir(), "volley");

        // This default is kept if the package lookup throws. Otherwise the user agent becomes
        // package name, slash, version code, so version code 42 gives "name/42". It is only used
        // when the HttpClient stack is built below.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new HurlStack();
            } else {
                // Below API level 9 fall back to the Apache HttpClient based stack.
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new DiskCache(cacheDir), network);
        // start() launches the queue's dispatchers, so the returned queue already handles any
        // request added to it.
        queue.start();

        return queue;
    }

    public static RequestQueue createRequestQueue(Context context) {
        return createRequestQueue(context, null);
    }
}
