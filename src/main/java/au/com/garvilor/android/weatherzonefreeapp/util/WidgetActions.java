/*
 * Maps the running package to broadcast action strings for six events: data update, up to date,
 * update failed, clock update, update complete and historical update complete. Each getter
 * compares context.getPackageName() with two fixed package names and returns the matching constant
 * of a pair, so senders and receivers in either build agree on one string by calling the same
 * getter. Any other package name gives null instead of an action.
 */
package au.com.garvilor.android.weatherzonefreeapp.util;

import android.content.Context;

/**
 * Utility class returning the broadcast actions that belong to the
 * installed package (free or plus).
 */
public class WidgetActions {

    /**
     * Constants come in pairs. The FREE string is prefixed with the free package name and the PLUS
     * string with the other, and action matching is by exact string, so broadcasts from one
     * installed build do not match filters registered in the other.
     */
    private static final String ACTION_UPDATE_DATA_FREE = "au.com.garvilor.android.weatherzonefreeapp.action.update_data";
    private static final String ACTION_UPDATE_DATA_PLUS = "au.com.garvilor.android.weatherzoneplus.action.update_data";
    private static final String ACTION_UP_TO_DATE_FREE = "au.com.garvilor.android.weatherzonefreeapp.action.up_to_date";
    private static final String ACTION_UP_TO_DATE_PLUS = "au.com.garvilor.android.weatherzoneplus.action.up_to_date";
    private static final String ACTION_UPDATE_FAILED_FREE = "au.com.garvilor.android.weatherzonefreeapp.action.update_failed";
    private static final String ACTION_UPDATE_FAILED_PLUS = "au.com.garvilor.android.weatherzoneplus.action.update_failed";
    private static final String ACTION_UPDATE_CLOCK_FREE = "au.com.garvilor.android.weatherzonefreeapp.action.update_clock";
    private static final String ACTION_UPDATE_CLOCK_PLUS = "au.com.garvilor.android.weatherzoneplus.action.update_clock";
    private static final String ACTION_UPDATE_COMPLETE_FREE = "au.com.garvilor.android.weatherzonefreeapp.action.update_complete";
    private static final String ACTION_UPDATE_COMPLETE_PLUS = "au.com.garvilor.android.weatherzoneplus.action.update_complete";
    private static final String ACTION_UPDATE_HISTORICAL_COMPLETE_FREE = "au.com.garvilor.android.weatherzonefreeapp.action.update_historical_complete";
    private static final String ACTION_UPDATE_HISTORICAL_COMPLETE_PLUS = "au.com.garvilor.android.weatherzoneplus.action.update_historical_complete";

    /**
     * Returns the data-update action for this build, or null when the package is neither name.
     */
    public static String getUpdateDataAction(Context context) {
        String action = null;
        // Calling equals on the literal means a null package name does not throw; it falls through
        // to null.
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            action = ACTION_UPDATE_DATA_FREE;
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            action = ACTION_UPDATE_DATA_PLUS;
        }
        return action;
    }
    public static String getUpToDateAction(Context context) {
        String action = null;
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            action = ACTION_UP_TO_DATE_FREE;
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            action = ACTION_UP_TO_DATE_PLUS;
        }
        return action;
    }
    /**
     * Same lookup as above for the failure action; the free package gets the FREE constant and the
     * plus package gets the PLUS one.
     */
    public static String getUpdateFailedAction(Context context) {
        String action = null;
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            action = ACTION_UPDATE_FAILED_FREE;
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            action = ACTION_UPDATE_FAILED_PLUS;
        }
        return action;
    }

    /**
     * Clock-update action, chosen by the same package comparison.
     */
    public static String getUpdateClockAction(Context context) {
        String action = null;
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            action = ACTION_UPDATE_CLOCK_FREE;
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            action = ACTION_UPDATE_CLOCK_PLUS;
        }
        return action;
    }

    public static String getUpdateCompleteAction(Context context) {
        String action = null;
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            action = ACTION_UPDATE_COMPLETE_FREE;
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            action = ACTION_UPDATE_COMPLETE_PLUS;
        }
        return action;
    }

    /**
     * Historical-completion action. As with every getter here, an unmatched package gives null, so
     * callers should check it before building an Intent or filter.
     */
    public static String getUpdateHistoricalCompleteAction(Context context) {
        String action = null;
        if ("au.com.garvilor.android.weatherzonefreeapp".equals(context.getPackageName())) {
            action = ACTION_UPDATE_HISTORICAL_COMPLETE_FREE;
        } else if ("au.com.garvilor.android.weatherzoneplus".equals(context.getPackageName())) {
            action = ACTION_UPDATE_HISTORICAL_COMPLETE_PLUS;
        }
        return action;
    }

}
