/*
 * Android's Parcelable machinery calls these methods through DistrictForecast.CREATOR, and each
 * public call forwards to a helper that builds the object or sized array.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds DistrictForecast objects from a Parcel through DistrictForecast(Parcel). newArray returns an array of nulls.
 */
final class DistrictForecastCreator implements Parcelable.Creator {
    @Override
    public DistrictForecast createFromParcel(Parcel parcel) {
        return createDistrictForecast(parcel);
    }

    @Override
    public DistrictForecast[] newArray(int i) {
        return createDistrictForecastArray(i);
    }

    public DistrictForecast createDistrictForecast(Parcel parcel) {
        // The parcel must be positioned at data written by DistrictForecast.writeToParcel, because
        // the constructor reads the fields back in that same fixed order.
        return new DistrictForecast(parcel);
    }

    public DistrictForecast[] createDistrictForecastArray(int i) {
        return new DistrictForecast[i];
    }
}
