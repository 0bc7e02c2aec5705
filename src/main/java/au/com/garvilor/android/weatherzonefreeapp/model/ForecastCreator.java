/*
 * Rebuilds Forecast objects from a Parcel and makes Forecast arrays; both interface methods
 * delegate to the public helpers, which call the Forecast(Parcel) constructor.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ForecastCreator implements Parcelable.Creator {
    @Override
    public Forecast createFromParcel(Parcel parcel) {
        return createForecast(parcel);
    }

    @Override
    public Forecast[] newArray(int i) {
        return createForecastArray(i);
    }

    public Forecast createForecast(Parcel parcel) {
        return new Forecast(parcel);
    }

    public Forecast[] createForecastArray(int i) {
        return new Forecast[i];
    }
}
