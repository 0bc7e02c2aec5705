/*
 * Gson deserializer that turns a JSON string into a TimeZone, giving null when the string is
 * empty.
 */
package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.TimeZone;

/**
 * Creates a TimeZone object from the specified timezone string.
 *
 */
public class TimeZoneDeserializer implements JsonDeserializer<TimeZone> {

    @Override
    public TimeZone deserialize(JsonElement json, Type typeOF, JsonDeserializationContext context) {
        if (!TextUtils.isEmpty(json.getAsString())) {
            // TimeZone.getTimeZone returns GMT for an unrecognised ID rather than failing, so a
            // misspelt zone name quietly becomes GMT.
            return TimeZone.getTimeZone(json.getAsString());
        } else {
            return null;
        }
    }

}
