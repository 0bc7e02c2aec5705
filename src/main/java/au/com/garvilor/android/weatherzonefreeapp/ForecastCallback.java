/*
 * Declares no methods, so implementing it places no requirements on a class.
 */
package au.com.garvilor.android.weatherzonefreeapp;

public interface ForecastCallback {

}
