/*
 * Checks a username and password against a login web service on a background thread and reduces
 * the outcome to an Integer code. login builds the request URL from the credentials, reads the
 * whole response body as text and passes it to parseLoginResponse. That method turns the JSON into
 * the user's access level or a negative status. errorMessage keeps the service's own message when
 * the service reports an error.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import au.com.garvilor.android.weatherzonefreeapp.network.GarvilorWebserviceUrls;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

public class LoginTask
  extends AsyncTask
{
  /**
   * Starts empty and is set only when the service answers with error true.
   */
  protected String errorMessage = "";

  @Override
  protected Object doInBackground(Object[] params) { return login((String[])params); }


  /**
   * Result codes: -1 when fewer than two parameters are given; -3 by default for empty
   * credentials, a bad URI, a failed request or an empty body; -2 when the JSON cannot be parsed;
   * -4 when the service reports an error; otherwise the access level.
   */
  protected Integer login(String... params)
  {
    AppLog.logDebug(3, "GarvilorLoginTask", "Running login task");

    Integer result = Integer.valueOf(-3);

    // params[0] is the username and params[1] the password; any further entries are ignored.
    if (params.length > 1)
    {
      String username = params[0];
      String password = params[1];
      if ((!TextUtils.isEmpty(username)) && (!TextUtils.isEmpty(password))) {
        String body = null;

        HttpGet request = new HttpGet();
        request.addHeader("Accept", "*/*;");

        URI uri = null;
        try {
          // If this throws, uri stays null, no request is sent and the result remains -3.
          uri = new URI(GarvilorWebserviceUrls.buildLoginUrl(username, password));
          AppLog.logDebug(3, "GarvilorLoginTask", "Checking login URL");
        } catch (URISyntaxException e) {
          AppLog.logWarning("GarvilorLoginTask", "Could not generate URI to check login");
        }
        AppLog.logDebug(3, "GarvilorLoginTask", "Login uri created: " + (uri != null));
        if (uri != null) {
          request.setURI(uri);
          HttpClient client = new DefaultHttpClient();
          try
          {
            HttpResponse response = client.execute(request);

            StringBuilder sb = new StringBuilder();
            InputStream inStream = response.getEntity().getContent();
            BufferedReader rd = new BufferedReader(new InputStreamReader(inStream));
            String line = "";
            // readLine drops line breaks, so a body spread over several lines is joined into one
            // string before parsing.
            while ((line = rd.readLine()) != null) {
              sb.append(line);
            }
            inStream.close();

            body = sb.toString();
          } catch (ClientProtocolException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }

        }

        // A null or empty body keeps the default of -3.
        if (!TextUtils.isEmpty(body)) {
          result = parseLoginResponse(body);
        }
      }
    }
    else {
      result = Integer.valueOf(-1);
    }

    return result;
  }

  private Integer parseLoginResponse(String response)
  {
    Integer result = Integer.valueOf(-3);

    AppLog.logDebug(3, "GarvilorLoginTask", "Skycast API returned: " + response);
    JSONObject json;
    if (!TextUtils.isEmpty(response)) {
      try {
        json = new JSONObject(response);
        if (json != null) {
          // A missing or non-boolean error field throws JSONException, which gives -2.
          boolean error = json.getBoolean("error");
          if (!error) {
            JSONObject userObj = json.getJSONObject("user");
            // A user object without access_level yields -3; a missing user object throws
            // JSONException and gives -2.
            result = Integer.valueOf(userObj.optInt("access_level", -3));
          } else {
            result = Integer.valueOf(-4);
            this.errorMessage = json.optString("error_message");
          }
        }
      } catch (JSONException e) {
        AppLog.logError("GarvilorLoginTask", "Could not parse login result", e);
        result = Integer.valueOf(-2);
      }
    }

    AppLog.logDebug(3, "GarvilorLoginTask", "User access level: " + result);

    return result;
  }
}
