/*
 * Loads the device's launchable activities off the main thread and hands them to
 * GarvilorWidgetClockAppSelectActivity as its list. doInBackground asks the package manager for
 * MAIN/LAUNCHER activities, sorts them by label and drops entries from this app's own package.
 * onPostExecute then dismisses and clears the activity's progress dialog and installs an
 * AppListAdapter over the result. AppLabelComparator reads the shared activity field to load
 * labels.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import au.com.garvilor.android.weatherzonefreeapp.AppListAdapter;

import java.util.Collections;
import java.util.List;

class AppListTask extends AsyncTask<Void, Void, List<ResolveInfo>> {

    final GarvilorWidgetClockAppSelectActivity activity;

    AppListTask(GarvilorWidgetClockAppSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ResolveInfo> doInBackground(Void... args) {
        return loadLaunchers(args);

    }

    @Override
    protected void onPostExecute(List<ResolveInfo> launchers) {
        showApps(launchers);
    }

    protected List<ResolveInfo> loadLaunchers(Void[] args) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager manager = activity.getPackageManager();
        List<ResolveInfo> resolveInfoList =
                manager.queryIntentActivities(mainIntent, 0);
        Collections.sort(resolveInfoList, new AppLabelComparator(this));

        // remove our app as well
        for (int recordNo = 0; recordNo < resolveInfoList.size(); recordNo++) {
            ResolveInfo record = resolveInfoList.get(recordNo);
            if (record.activityInfo.packageName.equals(activity.getPackageName())) {
                // The post-decrement keeps the index on the element that shifted into the freed
                // slot. For example, removing index 3 moves the old index 4 to 3, and the loop's
                // increment brings the index back to 3.
                resolveInfoList.remove(recordNo--);
            }
        }

        return resolveInfoList;
    }

    protected void showApps(List<ResolveInfo> launchers) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            // The activity's onResume starts a new load only when both this field and the list
            // adapter are null, so clearing it here matters.
            activity.progressDialog = null;
        }

        // With a null list no adapter is set and the list stays empty.
        if (launchers != null) {
            activity.setListAdapter(new AppListAdapter(activity, launchers));
        }

    }
}
