/*
 * Lets the user pick an installed launchable app and saves its package and activity name as the
 * clock app. onCreate shows a progress dialog and starts FindAppsTask, which queries the package
 * manager off the UI thread; onPostExecute then fills the list and closes the dialog. Tapping a
 * row saves that choice and finishes with RESULT_OK and the starting intent. The dialog field is
 * shared by onPause and the task, and each nulls it after closing it so neither closes it twice.
 */
package au.com.garvilor.android.weatherzonelib.appwidgets;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import au.com.garvilor.android.weatherzonelib.prefs.AppSettings;

import java.util.List;

public class GarvilorWidgetClockAppSelectActivity extends ListActivity {
    
    ProgressDialog progressDialog;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is indeterminate and not cancelable, so Back does not dismiss it while apps
        // are being found.
        progressDialog = ProgressDialog.show(this, "Please wait...", "Finding apps", true, false);

        FindAppsTask task = new FindAppsTask();
        task.execute();
        // Setting the listener after execute() works because onPostExecute is posted to the UI
        // thread and cannot run before onCreate returns.
        progressDialog.setOnCancelListener(new ProgressCancelListener(task));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        // The cast relies on the adapter's items being the ResolveInfo entries handed to
        // AppListAdapter.
        ResolveInfo appInfo = (ResolveInfo) getListAdapter().getItem(position);
        AppSettings.getInstance().saveClockApp(getApplicationContext(), appInfo.activityInfo.packageName, appInfo.activityInfo.name);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    protected void onPause() {
        // Dismissing the dialog does not fire ProgressCancelListener, so a search that is still
        // running goes on and fills the list when it finishes.
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private class FindAppsTask extends AsyncTask<Void, Integer, List<ResolveInfo>> {

        @Override
        protected List<ResolveInfo> doInBackground(Void... params) {
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

            // This matches every activity shown in the launcher, not only clock apps, and the 0
            // passes no extra query flags.
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final PackageManager pManager = getPackageManager();

            //get a list of installed apps.
            return pManager.queryIntentActivities(mainIntent, 0);
        }

        @Override
        protected void onPostExecute(List<ResolveInfo> clockApps) {
            setListAdapter(new AppListAdapter(GarvilorWidgetClockAppSelectActivity.this, clockApps));
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }

    // Stops the app search when the progress dialog is cancelled.
    private static class ProgressCancelListener implements DialogInterface.OnCancelListener {
        private final FindAppsTask task;

        ProgressCancelListener(FindAppsTask task) {
            this.task = task;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            task.cancel(true);
        }
    }
}
