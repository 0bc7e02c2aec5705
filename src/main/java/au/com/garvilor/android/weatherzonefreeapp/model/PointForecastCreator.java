/*
 * Rebuilds PointForecast objects from a Parcel and makes PointForecast arrays; both interface
 * methods delegate to the public helpers, which call the PointForecast(Parcel) constructor.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PointForecastCreator implements Parcelable.Creator {
    @Override
    public PointForecast createFromParcel(Parcel parcel) {
        return createPointForecast(parcel);
    }

    @Override
    public PointForecast[] newArray(int i) {
        return createPointForecastArray(i);
    }

    public PointForecast createPointForecast(Parcel parcel) {
        return new PointForecast(parcel);
    }

    public PointForecast[] createPointForecastArray(int i) {
        return new PointForecast[i];
    }
}
