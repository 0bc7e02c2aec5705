/*
 * Fetches a URL with a Volley GET and hands the raw response body, as bytes, to the listener. A
 * body that is null or empty becomes an error, so the error listener fires instead.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import com.android.volley.ServerError;
import com.android.volley.NetworkError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

public class BinaryRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;

    public BinaryRequest(String url, Response.Listener<byte[]> listener,
                         Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        // Volley starts at 1000 ms and adds timeout × 2 per retry, so up to three attempts time
        // out after 1000, 3000 and 9000 ms.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(1000, 2, 2.0f);
        this.setRetryPolicy(retryPolicy);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(
            NetworkResponse response) {
        if (response.data == null) {
            return Response.error(new NetworkError());
        }
        else if (response.data.length > 0) {
            return Response.success(response.data,
                    HttpHeaderParser.parseCacheHeaders(response));
        }
        else {
            return Response.error(new ServerError());
        }
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }

    @Override
    public Priority getPriority() {
        // Volley's queue dispatches higher-priority requests first, so these wait behind normal
        // ones.
        return Priority.LOW;
    }

}
