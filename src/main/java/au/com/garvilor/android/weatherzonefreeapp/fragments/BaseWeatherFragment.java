/*
 * Base for weather fragments that show a swipe-to-refresh spinner while updating. Subclasses
 * supply the layout, refresh view id, key prefix, titles and log tag. setUpdating(true) shows the
 * spinner and records the start time. setUpdating(false) keeps the spinner visible until two
 * seconds after that start, handing the delayed hide to the shared HideUpdatingRunnable.
 * getUpdateKey joins the key prefix with the current location code.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Fragment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.model.GarvilorLocation;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

public abstract class BaseWeatherFragment extends Fragment {
    /**
     * Zero until the first start; while it is zero, a stop hides the spinner at once.
     */
    private long updateStartTime = 0;
    protected boolean updating = false;
    /**
     * One instance is reused for every delayed hide.
     */
    Runnable hideRunnable = new HideUpdatingRunnable(this);

    protected GarvilorLocation location;
    protected GarvilorLocation secondaryLocation;

    public GarvilorLocation getLocation() {
        return location;
    }

    public GarvilorLocation getSecondaryLocation() {
        return secondaryLocation;
    }

    protected abstract int getLayoutId();

    protected abstract String getKeyPrefix();

    protected abstract int getRefreshViewId();

    public abstract String getLogTag();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public boolean isAutoRefreshing() {
        return false;
    }

    void setUpdating(boolean isUpdating) {
        AppLog.logDebug(Log.DEBUG, getLogTag(), "Setting updating: " + isUpdating);

        // Without a created view, nothing is shown or hidden and no start time is recorded.
        View root = getView();
        if (root != null) {
            SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) root
                    .findViewById(getRefreshViewId());

            if (swipeLayout != null) {
                if (isUpdating) {
                    AppLog.logDebug(Log.DEBUG, getLogTag(), "Setting refreshing view");
                    swipeLayout.setRefreshing(true);
                    // record the time updating started
                    updateStartTime = System.currentTimeMillis();
                    AppLog.logDebug(Log.DEBUG, getLogTag(), "time set updating: "
                            + updateStartTime);
                } else {
                    AppLog.logDebug(Log.DEBUG, getLogTag(), "current time: "
                            + System.currentTimeMillis());
                    long timeDiff = System.currentTimeMillis() - updateStartTime;
                    AppLog.logDebug(Log.DEBUG, getLogTag(), "timeDiff = " + timeDiff);

                    // Example: a stop 500 ms after the start posts the hide 1500 ms later, while a
                    // stop after 2500 ms hides at once. The start time is not reset, so a later
                    // stop with no new start measures from the old one.
                    if (timeDiff < 2000 && updateStartTime > 0) {
                        // delay hiding the refresh view until 2 seconds
                        // after updating started
                        Handler handler = new Handler();
                        // new Handler() binds to the calling thread's Looper, so this must run on
                        // a thread that has one, such as the main thread.
                        handler.postDelayed(hideRunnable, 2000 - timeDiff);
                    } else {
                        AppLog.logDebug(Log.DEBUG, getLogTag(),
                                "Hiding refreshing view immediately");
                        swipeLayout.setRefreshing(false);
                    }
                }
            }
        }
    }

    protected String getUpdateKey() {
        // Example: prefix X with location code SN01 gives X_SN01, and a null location gives
        // X_unknown.
        return getKeyPrefix() + "_" + (location != null ? location.getCode() : "unknown");
    }

    public int getRefreshOffset() {
        return 0;
    }
}
