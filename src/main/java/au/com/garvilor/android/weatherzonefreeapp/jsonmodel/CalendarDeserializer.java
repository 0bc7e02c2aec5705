package au.com.garvilor.android.weatherzonefreeapp.jsonmodel;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Gson adapter for Calendar fields. It tries each of DATE_PATTERNS and returns null, instead of
 * throwing, for an empty or unparseable string.
 */
public class CalendarDeserializer implements JsonDeserializer<Calendar> {
	
	private static final String TAG = "GarvilorCalendarDeserializer";

	/**
	 * The feed's timestamp form (the Gson date format of these models), then a plain day.
	 */
	static final String[] DATE_PATTERNS = new String[] {"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd"};
	
	@Override
	public Calendar deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) {
		Calendar calendar = null;
		String dateString = json.getAsString();

		dateString = dateString.replaceAll("Z", "+0000");
		
		if (!TextUtils.isEmpty( dateString )) {
			Date parsedDate;
			try {
				parsedDate = DateUtils.parseDate(dateString, DATE_PATTERNS);
			
				if (parsedDate != null) {
					// UTC and a fixed US locale make later field reads independent of the device
					// time zone and locale.
					calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
					calendar.setTime(parsedDate);
				}
				
			} catch (DateParseException e) {
				Log.w(TAG, "Could not parse date");
			}
		}
	
		return calendar;
	}

}
