package au.com.garvilor.android.weatherzonefreeapp.network;

import android.content.Context;
import android.net.Uri;

/**
 * URLs of the JSON weather API that concern no place.
 */
public class UrlBuilder {

    /** The weather news items. */
    public static Uri buildNewsUrl(Context context) {
        return Uri.parse(GarvilorUrlBuilder.JSON_API).buildUpon()
                .appendQueryParameter("news", "1").build();
    }
}
