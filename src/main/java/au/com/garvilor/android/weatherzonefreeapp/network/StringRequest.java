/*
 * Volley calls parseNetworkResponse to turn the raw body into text and attach a cache entry, then
 * deliverResponse hands that text to the listener given at construction; unlike GsonRequest,
 * parsing never produces an error response.
 */
package au.com.garvilor.android.weatherzonefreeapp.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * GET request delivering the body as a String; the two minute counts set the cache lifetime as
 * in GsonRequest (refresh after the first, expiry after the later one).
 */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;
    private final int invalidateIfBeforeMinutes;
    private final int softTtlMinutes;

    public StringRequest(String url, int invalidateIfBeforeMinutes, int softTtlMinutes,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.invalidateIfBeforeMinutes = invalidateIfBeforeMinutes;
        this.softTtlMinutes = softTtlMinutes;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // When the charset named in the headers is unsupported, the bytes are decoded with the
            // platform default charset rather than failing.
            parsed = new String(response.data);
        }
        // A negative count keeps the server's cache headers; counts 5 and 30 refresh after 5
        // minutes and expire after 30, while 30 and 5 refresh and expire after 30.
        return Response.success(parsed,
                GsonRequest.cacheEntry(response, invalidateIfBeforeMinutes, softTtlMinutes));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
