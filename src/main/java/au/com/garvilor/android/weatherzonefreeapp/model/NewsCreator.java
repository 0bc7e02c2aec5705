/*
 * Rebuilds News objects from a Parcel and makes News arrays; both interface methods delegate to
 * the public helpers, which call the News(Parcel) constructor.
 */
package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NewsCreator implements Parcelable.Creator {
    @Override
    public News createFromParcel(Parcel parcel) {
        return createNews(parcel);
    }

    @Override
    public News[] newArray(int i) {
        return createNewsArray(i);
    }

    public News createNews(Parcel parcel) {
        return new News(parcel);
    }

    public News[] createNewsArray(int i) {
        return new News[i];
    }
}
