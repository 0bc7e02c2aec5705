package au.com.garvilor.android.weatherzonefreeapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The radar that covers a location, named by the code and name of its related location (a
 * radar site or a state code such as "NSW", or "aus" for the national radar). The image url and
 * size are carried when a feed gives them.
 */
public class Radar implements Parcelable {
    private String code;
    private String name;
    private String url;
    private int width;
    private int height;

    public Radar() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Radar(Parcel in) {
        code = in.readString();
        name = in.readString();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocationCode(String code) {
        setCode(code);
    }

    public void setLocationName(String name) {
        setName(name);
    }

    public String getRelatedLocationCode() {
        return code;
    }

    public String getRelatedLocationName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Parcelable.Creator CREATOR = new RadarCreator();
}
