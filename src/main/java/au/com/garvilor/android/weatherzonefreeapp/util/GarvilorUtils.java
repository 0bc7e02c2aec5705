/*
 * Static helpers used across the app: toasts and dp-to-pixel conversion; string shaping such as
 * middle ellipsizing, capitalising, bolding a first word and ordinal suffixes; content URIs chosen
 * by whether the running package is the free or the plus one; a day-or-night test; UTC date
 * formatting; and a widget refresh broadcast. Apart from the static stateCodes list the methods
 * keep no state. Several chain together: isNight wraps Dates in UTC calendars and passes them to
 * isNightForSunTimes, getDayLabel builds on calendarFromMillis, formatDayWithSuffix on
 * ordinalSuffix, getMonthNameFromDate on formatMonthName, and isNightForSunTimes logs through
 * formatDateUtc. Most date helpers read fields in UTC, while getCalendarBefore and formatMonthName
 * use the device's default time zone.
 */
package au.com.garvilor.android.weatherzonefreeapp.util;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GarvilorUtils {

	/**
	 * Shows the text as a long-duration toast; context must be non-null and the call must run on a
	 * thread with a Looper, as Toast requires.
	 */
	public static void showToast(Context context, CharSequence text){
		int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
		
	}
	
	/**
	 * Shows a short toast centred on screen, with a vertical offset of minus 36 dp converted to
	 * pixels for the current display density, so the shift is the same physical distance on every
	 * screen.
	 */
	public static void showToastCentered(Context context, CharSequence text){
		final int duration = Toast.LENGTH_SHORT;
        final Toast toast = Toast.makeText(context, text, duration);
        //Center text of toast
        toast.setGravity (Gravity.CENTER, 0, 0 - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,  context.getResources().getDisplayMetrics()));
        // Immediately show toast
        toast.show();
	}

    /*
     * Reduce the length of a string to maxCharacters characters but keep
     * some characters at the beginning and end of the string.
     */
    public static String ellipsizeMiddle(String string, int maxCharacters, int charactersAfterEllipsis) {

        // Valid calls need maxCharacters of at least 3 and charactersAfterEllipsis no greater than
        // maxCharacters minus 3; the equal case is accepted and leaves no leading characters.
        // Example: "abcdefghijklmnopqrstuvwxyz" with 10 and 3 keeps 10 - 3 - 3 = 4 leading
        // characters and gives "abcd...xyz", exactly 10 long.
        if (maxCharacters < 3) {
            throw new IllegalArgumentException("maxCharacters must be at least 3 because the ellipsis already take up 3 characters");
        }
        if ((maxCharacters - 3) < charactersAfterEllipsis) {
            throw new IllegalArgumentException("charactersAfterEllipsis must be less than maxCharacters");
        }

        // Null passes through unchanged. The comparison is strict, so a string whose length equals
        // maxCharacters still goes to the shortening branch and comes out the same length, with
        // its middle replaced by the ellipsis.
        if ((string == null) || (string.length() < maxCharacters)) {

            // The string is short enough, no need to change it.
            return string;

        } else {

            // The string is too long, shorten it, keeping characters at the
            // beginning and end.

            return string.substring(0, (maxCharacters - 3) - charactersAfterEllipsis) + "..." +
                    string.substring(string.length() - charactersAfterEllipsis);
        }

    }
    
    /**
     * Compares the running package name with the plus package name; a null context gives false
     * rather than an exception.
     */
    public static boolean isPlusApp(Context context) {
        return (context != null) && ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName()));
    }
    
    /**
     * Converts density-independent pixels to pixels for the context's display; the int cast drops
     * the fraction, so 10 dp at density 1.5 gives 15 px, and 0.5 dp at the same density gives 0.
     */
    public static int dpToPx(Context context, float dp) {
        
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        
        return px;
    }

    /**
     * Joins the four arrays in the order a, b, c, d into one new array; every argument must be
     * non-null, and an empty array simply adds nothing. Example: {1}, {}, {2, 3}, {4} gives {1, 2,
     * 3, 4}.
     */
    public static int[] concatIntArrays(int[] a, int[] b, int[] c, int[] d) {
       int aLen = a.length;
       int bLen = b.length;
       int cLen = c.length;
       int dLen = d.length;
       int[] result= new int[aLen+bLen+cLen+dLen];
       // Each copy starts at the sum of the lengths before it, so the blocks sit end to end with
       // no gaps or overlap.
       System.arraycopy(a, 0, result, 0, aLen);
       System.arraycopy(b, 0, result, aLen, bLen);
       System.arraycopy(c, 0, result, aLen+bLen, cLen);
       System.arraycopy(d, 0, result, aLen+bLen+cLen, dLen);
       return result;
    }    
    
	// Checks the active network interface to see if is available.
	// Returns true if a network connection is available.
	public static boolean isNetworkAvailable(Context context) {

		// When the device has no default network, getActiveNetworkInfo returns null and the method
		// reports false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// A network that is still connecting counts as available, so true does not promise a
		// finished connection.
		if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
			// Network is available
			AppLog.logDebug(Log.DEBUG, "GarvilorUtils", "Network connection is available");
			return true;
		} else {
			// Network is not available
			AppLog.logDebug(Log.DEBUG, "GarvilorUtils", "Network connection is NOT available");
			return false;
		}

	}
	   
	/**
	 * Matches an English day name regardless of case and returns the Calendar constant, so
	 * "friday" gives Calendar.FRIDAY. Any unrecognised name falls back to Calendar.SUNDAY, and
	 * dayName must be non-null.
	 */
	static public int dayNameToNumber(String dayName) {
		int dayNumber = Calendar.SUNDAY;
		if (dayName.compareToIgnoreCase("Sunday") == 0)
			dayNumber = Calendar.SUNDAY;
		else if (dayName.compareToIgnoreCase("Monday") == 0)
			dayNumber = Calendar.MONDAY;
		else if (dayName.compareToIgnoreCase("Tuesday") == 0)
			dayNumber = Calendar.TUESDAY;
		else if (dayName.compareToIgnoreCase("Wednesday") == 0)
			dayNumber = Calendar.WEDNESDAY;
		else if (dayName.compareToIgnoreCase("Thursday") == 0)
			dayNumber = Calendar.THURSDAY;
		else if (dayName.compareToIgnoreCase("Friday") == 0)
			dayNumber = Calendar.FRIDAY;
		else if (dayName.compareToIgnoreCase("Saturday") == 0)
			dayNumber = Calendar.SATURDAY;
		return dayNumber;
	}
	
	/**
	 * Returns a copy of the String with the first letter capitalized and the rest of the letters lowercase
	 * @param str
	 * @return String
	 */
	
	public static String capitalize(String str) {
		// Null input returns null. Otherwise str needs at least one character for substring(0, 1),
		// and the case changes follow the default locale, so "mELBOURNE" becomes "Melbourne".
		String capitalizedString = null;
		if (str!=null) {
			capitalizedString = str.substring(0, 1).toUpperCase()+str.substring(1, str.length()).toLowerCase();
		}
		return capitalizedString;
	}

    /**
     * Each URI getter below follows one pattern: the running package name selects the free or the
     * plus authority, and any other package name returns null, which callers must handle. This one
     * uses the LocationsProvider authority, whereas the rest point at GarvilorContentProvider.
     */
    public static Uri getLocationsUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.LocationsProvider/locations");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.LocationsProvider/locations");
        }
        return uri;
    }

    /**
     * The update-time URIs put a data type under update_times, here forecasts and in the next
     * getter historical_obs, rather than naming a table directly.
     */
    public static Uri getForecastsUpdateTimesUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/update_times/forecasts");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/update_times/forecasts");
        }
        return uri;        
    }

    public static Uri getHistoricalObsUpdateTimesUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/update_times/historical_obs");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/update_times/historical_obs");
        }
        return uri;        
    }
    
    public static Uri getConditionsUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/conditions");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/conditions");
        }
        return uri;
    }

    public static Uri getRadarFramesUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/radar_frames");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/radar_frames");
        }
        return uri;
    } 
    
    public static Uri getHistoricalObsUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/historical_obs");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/historical_obs");
        }
        return uri;
    }
    
    public static Uri getExtremesUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/extremes");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/extremes");
        }
        return uri;
    }
    
    public static Uri getDailyObsUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/daily_obs");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/daily_obs");
        }
        return uri;
    }
    
    public static Uri getAlmanacUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/almanac");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/almanac");
        }
        return uri;
    }
    
    public static Uri getMarineUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/marine");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/marine");
        }
        return uri;
    }    
    
    public static Uri getTidesUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/tides");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/tides");
        }
        return uri;
    }   
    
    public static Uri getDistrictForecastsUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/district_forecasts");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/district_forecasts");
        }
        return uri;
    }   
    
    public static Uri getForecastsUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/forecasts");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/forecasts");
        }
        return uri;
    }   

    public static Uri getLocationPreferencesUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/location_preferences");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/location_preferences");
        }
        return uri;
    }
    
    public static Uri getAdProvidersUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/ad_providers");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/ad_providers");
        }
        return uri;
    }  
    
    public static Uri getRadarsUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/radars");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/radars");
        }
        return uri;
    }  
    
    public static Uri getRecentLocationsUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/recent_locations");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/recent_locations");
        }
        return uri;
    }  
    
    public static Uri getWarningsUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/warnings");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/warnings");
        }
        return uri;
    }  
    
    public static Uri getNewsUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/news");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/news");
        }
        return uri;
    } 
    
    public static Uri getBackgroundInfoUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/background_info");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/background_info");
        }
        return uri;
    }    
    
    public static Uri getWidgetDataUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/widget_data");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/widget_data");
        }
        return uri;
    } 
    
    public static Uri getPointForecastsUri(Context context) {
        Uri uri = null;
        
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzonefreeapp.providers.GarvilorContentProvider/point_forecasts");
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            uri = Uri.parse("content://au.com.garvilor.android.weatherzoneplus.providers.GarvilorContentProvider/point_forecasts");
        }
        return uri;
    }
    
    /**
     * Wraps both Dates in UTC calendars before delegating, so the midnight test in
     * isNightForSunTimes reads their hours and minutes in UTC. If either Date is null, both are
     * dropped and the default times apply.
     */
    public static boolean isNight(GarvilorLocation location, Date sunriseDate, Date sunsetDate) {
        boolean isNight;
        if (sunriseDate != null && sunsetDate != null) {
            Calendar sunrise = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Calendar sunset = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            sunrise.setTime(sunriseDate);
            sunset.setTime(sunsetDate);
            isNight = isNightForSunTimes(location, sunrise, sunset);
        } else {
            isNight = isNightForSunTimes(location, null, null);
        }
        return isNight;
    }
    
    /**
     * Determines if it is night time in a particular location now based on the time, location and
     * optional sunset and sunrise times.
     * @param location Location which we'd like to know the night time for
     * @param sunrise Sunrise time - if null, or time is 00:00, a default value is used
     * @param sunset Sunset time - if null, or time is 00:00, a default value is used
     * @return Whether it's night time now based on the date, time and location provided
     */
    public static boolean isNightForSunTimes(GarvilorLocation location, Calendar sunrise, Calendar sunset) {
        // Starts as false, so a null location, or a location with no local time, is reported as
        // daytime.
        boolean isNight = false;
        
        if (location != null) {
            
            // now is the location's own local time, and every later comparison is made against it.
            Calendar now = location.getLocalTime(); 
            
            if (now != null) {
                // Logs the location's current time through formatDateUtc, which lowercases its
                // output.
                AppLog.logDebug(Log.DEBUG, "GarvilorUtils", formatDateUtc(now.getTime(), "yyyy-MM-dd'T'HH:mm:ss"));
                
                // If either sunrise or sunset is passed in with a default 00:00 time
                // we actually need to use a default (06:00 for sunrise and 18:00 for sunset)
                if (sunrise != null && sunset != null &&
                        ((sunrise.get(Calendar.HOUR_OF_DAY) == 0 && sunrise.get(Calendar.MINUTE) == 0) || 
                         (sunset.get(Calendar.HOUR_OF_DAY) == 0 && sunset.get(Calendar.MINUTE) == 0))) {
                    // Both times are cleared even when only one of them reads 00:00, so the pair
                    // is always replaced together by the defaults below.
                    AppLog.logDebug(Log.DEBUG, "GarvilorUtils", "Invalid sunrise or sunset times were passed to isNight() for " + location.getName());
                    sunrise = null;
                    sunset = null;
                }
                
                // If either sunset or sunrise time has not been specified, we will use
                // default times of 06:00 and 18:00 for those
                if ((sunrise == null || sunset == null) ||
                    (sunrise.equals(sunset))) {
                    // Equal sunrise and sunset also reach this branch, since they would leave no
                    // daytime window. Each default comes from its own call to getStartOfLocalDay,
                    // and 6 or 18 hours is then added.
                    AppLog.logDebug(Log.DEBUG, "GarvilorUtils", "Using default values for sunrise and sunset for " + location.getName() +
                            "(06:00 and 18:00)");
                    sunrise = location.getStartOfLocalDay();
                    sunset = location.getStartOfLocalDay();
                    sunrise.add(Calendar.HOUR_OF_DAY, 6); // 6:00 AM
                    sunset.add(Calendar.HOUR_OF_DAY, 18); // 6:00 PM
                }
                
                // Moves both times onto now's day of year and year, so sunrise and sunset taken
                // from another date are still compared by their time of day.
                if (sunrise != null && sunset != null) {
                    // Set sunset and sunrise date to be today
                    sunset.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
                    sunset.set(Calendar.YEAR, now.get(Calendar.YEAR));
                    
                    // Calling getTime makes the Calendar recompute its time from the fields just
                    // set, before the other calendar is adjusted in the same way.
                    sunset.getTime();
                    
                    sunrise.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR));
                    sunrise.set(Calendar.YEAR, now.get(Calendar.YEAR));
                    
                    sunrise.getTime();
                }
                
                // It is daytime only strictly between sunrise and sunset
                if (now.before(sunset) && now.after(sunrise)) {
                    // Both comparisons are strict. With sunrise 06:00 and sunset 18:00, a now of
                    // 12:00 is daytime, 19:30 is night, and a now of exactly 06:00 or 18:00 is
                    // also night.
                    isNight = false;
                    AppLog.logDebug(Log.DEBUG, "GarvilorUtils", "It's daytime in " + location.getName());
                } else {
                    isNight = true;
                    AppLog.logDebug(Log.DEBUG, "GarvilorUtils", "The nighttime in " + location.getName());

                }
                                    
            }
        }
        return isNight;
    }

    // Sends a broadcast to update the data provided for a widget
    // appWidgetId: the ID of the widget we would like to update
    // updateIfNecessary: whether to update only if necessary
    // fetchNewCurrentLocation: whether we want to use a cached value for current location or get a new one
    public static void sendWidgetUpdateBroadcast(Context context, int appWidgetId, boolean updateIfNecessary, boolean fetchNewCurrentLocation) {
        // Builds a broadcast Intent with only an action set and no component. The action comes
        // from WidgetActions for this context, and any receiver must read the same extra keys that
        // are used here.
        Intent updateDataIntent = new Intent();
        updateDataIntent.setAction(WidgetActions.getUpdateDataAction(context));
        AppLog.logDebug(Log.DEBUG, "GarvilorUtils", "Sending action: " + WidgetActions.getUpdateDataAction(context));
        // The widget id goes under the standard AppWidgetManager key, while the two flags use keys
        // in the weatherzonelib namespace.
        updateDataIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        updateDataIntent.putExtra("au.com.garvilor.android.weatherzonelib.update_if_necessary", updateIfNecessary);
        updateDataIntent.putExtra("au.com.garvilor.android.weatherzonelib.fetch_new_current_location", fetchNewCurrentLocation);
        AppLog.logDebug(Log.DEBUG, "GarvilorUtils", "Sending broadcast to update widget: " + appWidgetId);
        context.sendBroadcast(updateDataIntent);
    }
    
    public static Calendar startOfTodayUtc() {
        // The calendar starts at the current instant in UTC, and its time-of-day fields are then
        // cleared, giving midnight UTC of the current UTC date.
        Calendar startOfToday = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        startOfToday.set(Calendar.HOUR_OF_DAY, 0);
        startOfToday.set(Calendar.MINUTE, 0);
        startOfToday.set(Calendar.SECOND, 0);
        startOfToday.set(Calendar.MILLISECOND, 0);
        // getTime makes the calendar recompute from the cleared fields before it is returned, so
        // callers comparing it with compareTo see the midnight instant.
        startOfToday.getTime();
        
        return startOfToday;
    }
    
    /*
     * Return a calendar with the date/time for a period before current time
     * 0 - 24 h
     * 1 - 6h
     * 2 - 24h
     * 3 - 5m
     */
    static public Calendar getCalendarBefore(int type){
        // Uses the device's default time zone. Types 0 and 2 both go back 24 hours, 1 goes back 6
        // hours and 3 goes back 5 minutes; any other value returns the current time unchanged.
        // Example: type 1 at 14:00 gives 08:00 the same day.
        Calendar value = Calendar.getInstance();
        value.setTimeInMillis(System.currentTimeMillis());
        if (type == 0){
            value.add(Calendar.MINUTE, -1440); //24h
        }
        
        if (type == 1){
            value.add(Calendar.MINUTE, -360); //6h
        }
        
        if (type == 2){
            value.add(Calendar.MINUTE, -1440); //24h
        }

        if (type == 3){
            value.add(Calendar.SECOND, -5 * 60); //5m
        }
        
        return value;
    }
    
    
    /**
     * Converts milliseconds stored in a Long into a calendar object
     * @param millis
     * @return Calendar
     */
    static public Calendar calendarFromMillis(Long millis) {
        // The calendar is switched to UTC first so that its fields read as UTC; a null millis
        // discards it and returns null.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (millis!=null) {
            c.setTimeInMillis(millis);
        } else {
            c = null;
        }
        return c;
    }

    
    /**
     * Return the day name of millis day
     * If a day is passed, the day or next will be returned
     * @param millis Value to be converted
     * @param today The day to compare the value with
     * @return A string with the day name
     */
    static public String getDayLabel(Long millis, Calendar today){
        // c is null when millis is null. Then c.getTime throws inside the try, the exception is
        // swallowed, and the label stays "Unknown day".
        Calendar c = GarvilorUtils.calendarFromMillis(millis);
        
        String label = "Unknown day";
        // EEEE gives the full weekday name in the default locale, read in UTC.
        SimpleDateFormat format1 = new SimpleDateFormat ("EEEE");
        format1.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        try {
            label = format1.format(c.getTime());
        } catch (Exception e){
        
        }
        
        if (today != null && c != null) {
            // compareTo compares exact instants, so today must match to the millisecond, as two
            // UTC midnights do. Example: with today from startOfTodayUtc() and millis equal to
            // that plus 86400000, the first test fails, one day is subtracted, the second test
            // matches and the label becomes "Tomorrow".
            if (c.compareTo(today) == 0) {
                label = "Today";
            } else {
                // Assume tomorrow
                c.add(Calendar.DAY_OF_YEAR, -1);
                if (c.compareTo(today) == 0) {
                    label = "Tomorrow";
                }
            }
        }
        
        return label;
    }
    
    /**
     * Get a weekday string representation of date
     * @param date
     * @return Full weekday name i.e. "Tuesday", "Friday" 
     */
    static public String getWeekdayName(Date date){
        // A null date yields null. Otherwise the result is the full weekday name in the default
        // locale, taken in UTC, so a date whose UTC day is a Tuesday gives "Tuesday".
        String value = null;
        
        if (date != null){
                SimpleDateFormat formatter = new SimpleDateFormat ("EEEE");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                value = formatter.format(date);
        }
        
        return value;
    }
    
    public static String formatMonthName(Calendar calendar) {
        String monthName = null;
        
        // The formatter keeps the default time zone and receives only the Date, so the month is
        // read in the device's zone whatever zone the calendar has.
        SimpleDateFormat format = new SimpleDateFormat("MMMM");
        try {
            if (calendar != null) {
                monthName = format.format(calendar.getTime());
            }
        } catch (Exception e) {
            AppLog.logDebug(Log.DEBUG, "GarvilorUtils", "Could not parse month name");
        }
        
        return monthName;
    }
    
    public static String getMonthNameFromDate(Date date) {
        String monthName = null;
        
        if (date != null) {
            // A null date returns null without calling formatMonthName.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTime(date);
            monthName = formatMonthName(calendar);
        }
        
        return monthName;
    }
    
    /**
     * Retrieve the date in the specified format using UTC timezone
     * @param date
     * @param format
     * @return String date in formatted form
     */
    static public String formatDateUtc(Date date, String format){
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, before the null check on date is reached.
        SimpleDateFormat formatter = new SimpleDateFormat (format);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The output is lowercased, so "EEEE" gives "tuesday" rather than "Tuesday"; a null date
        // yields an empty string, not null.
        return (date != null ? formatter.format(date).toLowerCase() : "");
    }
    
    static public String formatDayWithSuffix(Date date) {
        // EE gives the abbreviated weekday name in the default locale, read in UTC like the day
        // number below, so both describe the same UTC date.
        SimpleDateFormat dayFormatter = new SimpleDateFormat("EE");
        dayFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dayLabel = "";
        
        if (date!=null) {
            // Get date
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            now.setTime(date);

            // Get 3 letter abbreviation
            String strDate = dayFormatter.format(date);

            // Example: a date on the 22nd in UTC that falls on a Tuesday gives "22nd", a line
            // break, then "Tue" under an English default locale.
            if (!TextUtils.isEmpty(strDate)) {
                // determine suffix
                int day = now.get(Calendar.DATE);
                String suffix = ordinalSuffix(day);
                dayLabel = day + suffix + "\n" + strDate;
            }
        }
        return dayLabel;
    }
    
    static public String capitalizeWords(String aText){
        String result = null;
        
        if (aText != null){
            // filler marks that the next letter begins a word; it starts as true so that a leading
            // letter is capitalised.
            boolean filler = true;
            char[] array = aText.toCharArray();

            for (int i = 0; i < array.length; i++) {
                // Only the first letter after the start of the text or after whitespace is raised;
                // all other letters keep their case.
                if (Character.isLetter(array[i])) {
                    if (filler) {
                        array[i] = Character.toUpperCase(array[i]);
                        filler = false;
                    }
                }
                else {
                    // Whitespace sets filler, but other non-letters such as digits and punctuation
                    // clear it. So "o'neil road" becomes "O'neil Road" and "3rd street" becomes
                    // "3rd Street".
                    filler = Character.isWhitespace(array[i]);
                }
            }

            result = new String(array);
        }

        return result;      
    }
    
    /**
     * Make the first word of the string bold
     * @param Text
     * @return Formatted SpannableString
     */
    static public SpannableString makeFirstWordBold(String Text) {
        // Null or empty input returns null.
        SpannableString spanText = null;
        int endOfFirstWord = 0;

        if (!TextUtils.isEmpty(Text)) {
            spanText = new SpannableString(Text);
            endOfFirstWord = Text.indexOf(" ");
            
            // A space at index 0 also counts as not found, and the search falls back to the
            // newline and then to the full length. Examples: "Rain later" bolds "Rain" (index 4),
            // "Sunny\nwarm" bolds "Sunny" (index 5), and " Rain" bolds the whole text.
            if (endOfFirstWord <= 0) {
                endOfFirstWord = Text.indexOf("\n");
                if (endOfFirstWord <= 0) {
                    endOfFirstWord = Text.length();
                }
            }
            
            // The span ends exclusively at endOfFirstWord, so the separating space or newline is
            // not bold; flags are 0.
            spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    0, endOfFirstWord, 0);
        }

        return spanText;
    }
    
    /**
     * Lowercase codes for the Australian states and territories. isAustralianState lowercases its
     * input in the default locale before the lookup, so "NSW" matches, and its argument must be
     * non-null. The list is static, mutable and package-visible, so any change to it alters every
     * later lookup.
     */
    static ArrayList<String> stateCodes = new ArrayList<String>(Arrays.asList("nsw", "vic", "act", "wa", "sa", "nt", "tas", "qld")); 
    
    
    /**
     * Checks whether the given code is one of the Australian state or territory codes
     * @param state State code, matched case-insensitively
     * @return Whether the code is a known state code
     */
    static public boolean isAustralianState(String state){

        //nsw, vic, act, wa, sa, nt, tas, qld
        return stateCodes.contains(state.toLowerCase());
    }

    /**
     * Returns a string of two characters containing the suffix for a date
     * st for 1, 21, 31
     * nd for 2, 22
     * rd for 3, 23
     * th for any other
     * If the number is not in the range 1-31 it returns null
     * @param day
     * @return String with a two character suffix
     */
    static public String ordinalSuffix(int day) {
        // Days outside 1 to 31 leave the result null; the Calendar.DATE values passed in by
        // formatDayWithSuffix always fall inside that range.
        String suffix = null;
        
        if (day>=1 && day<=31) {

            // 11, 12 and 13 take "th" even though they end in 1, 2 or 3. This test runs before the
            // last-digit switch, so 12 gives "12th" while 22 gives "22nd".
            if (day >= 11 && day <= 13) {
                suffix = "th";
            } else {
                // The last digit picks the suffix: 21 % 10 is 1 and gives "st", 23 gives "rd", and
                // 30 leaves 0 and gives "th".
                switch (day % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    suffix = "th";
                }
            }
        }

        return suffix;
    }
    
    /**
     * Returns a list of all time components in a date
     * Takes into account whole minutes, seconds and
     * milliseconds are ignored
     * @param startTime
     * @param endTime
     * @return Integer array with start hours, start mins, end hours, end mins
     */
    static public Integer[] getTimeParts(Date startTime, Date endTime) {
        
        // Both times are read in UTC with the US locale; a null Date leaves its calendar null,
        // which triggers the defaults below.
        Calendar timeStartDate = null;
        Calendar timeEndDate = null;
        
        if (startTime!=null) {
            timeStartDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            timeStartDate.setTime(startTime);
        }
        if (endTime!=null) {
            timeEndDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
            timeEndDate.setTime(endTime);
        }
        
        int startHour = 0;
        int startMins = 0;
        int endHour = 0;
        int endMins = 0;
        
        
        if (timeStartDate!=null) {
            startHour = timeStartDate.get(Calendar.HOUR_OF_DAY);
            startMins = timeStartDate.get(Calendar.MINUTE);
        }
        
        if (timeEndDate!=null) {
            endHour = timeEndDate.get(Calendar.HOUR_OF_DAY);
            endMins = timeEndDate.get(Calendar.MINUTE);
        }
        
        // Default in case no times are given
        // 5:30am and 5:30pm
        if (startHour==0) startHour = 5;        
        // A zero hour is treated as missing and replaced by 5 or 17 even when a Date was given,
        // while minutes fall back to 30 only when the Date itself is null. Example: a null start
        // gives 5 and 30, a start at 00:45 UTC gives 5 and 45, and an end at 00:15 gives 17 and
        // 15.
        if (timeStartDate==null) startMins = 30;
        if (endHour==0) endHour = 17;
        if (timeEndDate==null) endMins = 30;
        
        // The order is start hour, start minute, end hour, end minute; for example 06:15 and 19:40
        // UTC give {6, 15, 19, 40}.
        Integer timeParts[] = {startHour, startMins, endHour, endMins};     
        return timeParts;
    }
}
