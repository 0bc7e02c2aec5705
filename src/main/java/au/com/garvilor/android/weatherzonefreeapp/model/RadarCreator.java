/*
 * Rebuilds Radar objects from a Parcel and makes Radar arrays; both interface methods delegate to
 * the public helpers, which call the Radar(Parcel) constructor.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RadarCreator implements Parcelable.Creator {
    @Override
    public Radar createFromParcel(Parcel parcel) {
        return createRadar(parcel);
    }

    @Override
    public Radar[] newArray(int i) {
        return createRadarArray(i);
    }

    public Radar createRadar(Parcel parcel) {
        return new Radar(parcel);
    }

    public Radar[] createRadarArray(int i) {
        return new Radar[i];
    }
}
