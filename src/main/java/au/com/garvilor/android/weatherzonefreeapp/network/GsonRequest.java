package au.com.garvilor.android.weatherzonefreeapp.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * GET request whose JSON body is parsed with Gson into the given class. With the two minute
 * counts, a cached answer needs a refresh after invalidateIfBeforeMinutes (it is still shown while
 * the refresh runs) and is not used at all after softTtlMinutes; without them the server's cache
 * headers decide.
 */
public class GsonRequest<T> extends Request<T> {
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    private final int invalidateIfBeforeMinutes;
    private final int softTtlMinutes;

    public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(url, clazz, -1, -1, headers, listener, errorListener);
    }

    public GsonRequest(String url, Class<T> clazz, int invalidateIfBeforeMinutes, int softTtlMinutes,
                       Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
        this.invalidateIfBeforeMinutes = invalidateIfBeforeMinutes;
        this.softTtlMinutes = softTtlMinutes;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : Collections.<String, String>emptyMap();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            T result = GarvilorUrlBuilder.GSON.fromJson(json, clazz);
            if (result == null) {
                return Response.error(new ParseError());
            }
            return Response.success(result, cacheEntry(response, invalidateIfBeforeMinutes, softTtlMinutes));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /**
     * Cache entry for a response: the server's headers when the minute counts are negative,
     * otherwise refresh after the first count and expiry after the later of the two.
     */
    static Cache.Entry cacheEntry(NetworkResponse response, int invalidateIfBeforeMinutes, int softTtlMinutes) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry != null && invalidateIfBeforeMinutes >= 0 && softTtlMinutes >= 0) {
            long now = System.currentTimeMillis();
            entry.softTtl = now + invalidateIfBeforeMinutes * 60000L;
            entry.ttl = now + Math.max(invalidateIfBeforeMinutes, softTtlMinutes) * 60000L;
        }
        return entry;
    }
}
