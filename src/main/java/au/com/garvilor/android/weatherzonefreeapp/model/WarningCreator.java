package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Warning objects from a Parcel through Warning(Parcel). newArray returns an array of nulls.
 */
final class WarningCreator implements Parcelable.Creator {
    @Override
    public Warning createFromParcel(Parcel parcel) {
        return createWarning(parcel);
    }

    @Override
    public Warning[] newArray(int i) {
        return createWarningArray(i);
    }

    public Warning createWarning(Parcel parcel) {
        return new Warning(parcel);
    }

    public Warning[] createWarningArray(int i) {
        return new Warning[i];
    }
}
