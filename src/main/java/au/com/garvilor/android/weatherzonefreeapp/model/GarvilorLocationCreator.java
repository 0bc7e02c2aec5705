/*
 * Serves as the Parcelable.Creator for GarvilorLocation: createFromParcel and newArray hand off to
 * the public createGarvilorLocation and createGarvilorLocationArray helpers.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds GarvilorLocation objects from a Parcel through GarvilorLocation(Parcel). newArray
 * returns an array of nulls.
 */
final class GarvilorLocationCreator implements Parcelable.Creator {
    @Override
    public GarvilorLocation createFromParcel(Parcel parcel) {
        return createGarvilorLocation(parcel);
    }

    @Override
    public GarvilorLocation[] newArray(int i) {
        return createGarvilorLocationArray(i);
    }

    public GarvilorLocation createGarvilorLocation(Parcel parcel) {
        // All field reading is left to this constructor, so the parcel layout is defined by
        // GarvilorLocation.
        return new GarvilorLocation(parcel);
    }

    public GarvilorLocation[] createGarvilorLocationArray(int i) {
        return new GarvilorLocation[i];
    }
}
