/*
 * Wraps one HTTP GET for a fixed URI and runs it on the owning service's shared client, returning
 * the response body as a string.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import java.io.IOException;
import java.net.URI;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;

import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

class NetworkRequest
{
  HttpGet request;
  ResponseHandler<String> responseHandler;
  final GarvilorService service;

  NetworkRequest(GarvilorService garvilorService, URI baseMapsUri)
  {
    service = garvilorService;

    this.request = new HttpGet(baseMapsUri);
    this.responseHandler = new BasicResponseHandler();
  }

  /**
   * Throws IOException at once when no network is reported. Otherwise BasicResponseHandler returns
   * the body and throws HttpResponseException for status codes of 300 or above.
   */
  String execute() throws IOException {
    if (!GarvilorUtils.isNetworkAvailable(service.getApplicationContext())) {
      throw new IOException("Network access is not available");
    }

    String response = service.httpClient.execute(this.request, this.responseHandler);
    return response;
  }
}
