package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Conditions objects from a Parcel through Conditions(Parcel). newArray returns an array of nulls.
 */
final class ConditionsCreator implements Parcelable.Creator {
    @Override
    public Conditions createFromParcel(Parcel parcel) {
        return createConditions(parcel);
    }

    @Override
    public Conditions[] newArray(int i) {
        return createConditionsArray(i);
    }

    public Conditions createConditions(Parcel parcel) {
        return new Conditions(parcel);
    }

    public Conditions[] createConditionsArray(int i) {
        return new Conditions[i];
    }
}
