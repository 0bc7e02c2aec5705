package au.com.garvilor.android.weatherzonefreeapp.network;

import android.content.Context;
import android.net.Uri;

import java.net.URI;

/**
 * URLs of the XML bundle feeds, the account login and the push registration service.
 */
public class GarvilorWebserviceUrls {

    private static final String XML_API = "http://data.forecast.example/xml/";
    private static final String ACCOUNT_API = "http://account.forecast.example/json/";

    private static URI xmlUri(String feed, String location, String state) {
        return URI.create(Uri.parse(XML_API + feed + "/").buildUpon()
                .appendQueryParameter("loc", location)
                .appendQueryParameter("state", state).build().toString());
    }

    /** Forecasts, conditions, radar, warnings, news, point forecasts, ad providers, marine, tides. */
    public static URI getForecastUri(Context context, String location, String state) {
        return xmlUri("bundle", location, state);
    }

    /** Historical observations, daily observations, extremes and almanac. */
    public static URI getHistoricalObsUri(Context context, String location, String state) {
        return xmlUri("history", location, state);
    }

    /** Checks an account; the answer carries the user's access level. */
    public static String buildLoginUrl(String username, String password) {
        return Uri.parse(ACCOUNT_API + "login/").buildUpon()
                .appendQueryParameter("u", username)
                .appendQueryParameter("p", password).build().toString();
    }

    /** Adds (register) or removes a push registration id; the place is sent when known. */
    public static String buildRegistrationUrl(boolean register, String registrationId,
                                              String locationType, String locationCode) {
        Uri.Builder builder = Uri.parse(ACCOUNT_API + "push/").buildUpon()
                .appendQueryParameter("action", register ? "register" : "unregister");
        if (registrationId != null) {
            builder.appendQueryParameter("id", registrationId);
        }
        if (locationType != null && locationCode != null) {
            builder.appendQueryParameter("lt", locationType).appendQueryParameter("lc", locationCode);
        }
        return builder.build().toString();
    }
}
