package au.com.garvilor.android.weatherzonefreeapp.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Used to abstract whether a debug variable is on or not.
 */
public class AppLog {

    /**
     * Levels above 1 are dropped. Levels 1, 0 and below reach Log.d. A null message is never
     * logged at any level.
     */
    public static void logDebug(int debugLevel, String tag, String msg) {

        if((debugLevel > 1) ) {
            // No code matching debugLevel, no logging.
            msg = null;
        }
        if(msg != null) {
            Log.d(tag, msg);
        }

    }


    /**
     * A null or empty message is replaced with fixed text. The stack trace goes to standard error,
     * not to Log.
     */
    public static void logError(String tag, String msg, Exception e) {
        Log.e(tag, (TextUtils.isEmpty(msg) ? "No error message reported" : msg));
        if(e != null) {
            e.printStackTrace();
        }
    }

    public static void logWarningWithTrace(String tag, String msg, Exception e) {
        Log.w(tag, (TextUtils.isEmpty(msg) ? "No error message reported" : msg));
        if(e != null) {
            e.printStackTrace();
        }
    }

    public static void logWarning(String activity, String msg) {
        /* LOG ALL WARNINGS!! */
        Log.w(activity, msg);

    }
}
