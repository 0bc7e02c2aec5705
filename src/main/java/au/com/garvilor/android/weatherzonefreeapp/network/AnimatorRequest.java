package au.com.garvilor.android.weatherzonefreeapp.network;

import com.android.volley.Response;

/**
 * Request for the radar animator frame list (JSON text, parsed by the caller). It goes ahead of
 * the frame and map-layer images queued with it.
 */
public class AnimatorRequest extends StringRequest {

    public AnimatorRequest(String url, int invalidateIfBeforeMinutes, int softTtlMinutes,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, invalidateIfBeforeMinutes, softTtlMinutes, listener, errorListener);
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }
}
