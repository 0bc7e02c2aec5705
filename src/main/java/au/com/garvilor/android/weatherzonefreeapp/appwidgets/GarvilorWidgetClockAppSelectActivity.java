package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

/**Activity for selecting which clock app we want to use with the clock widget. **/
public class GarvilorWidgetClockAppSelectActivity extends ListActivity {
    ProgressDialog progressDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Indeterminate and not cancelable by the user. AppListTask dismisses it once the app list
        // is ready.
        progressDialog = ProgressDialog.show(this, "Please wait...", "Finding apps", true, false);

        AppListTask task = new AppListTask(this);
        task.execute();
        // Cancelling the dialog, as onPause does, also cancels the running app list task.
        progressDialog.setOnCancelListener(new CancelTaskListener(task));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restart loading if an earlier pause cancelled the task before the list was ready.
        if (progressDialog == null && getListAdapter() == null) {
            progressDialog = ProgressDialog.show(this, "Please wait...", "Finding apps", true, false);
            AppListTask task = new AppListTask(this);
            task.execute();
            progressDialog.setOnCancelListener(new CancelTaskListener(task));
        }
    }

    /**
     * onlistItemClick - calls when someone is clicking the list item
     *
     * @param l        the list view
     * @param v        view which is clicked
     * @param position the position in the list
     * @param id       the row id of the clicked item
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        ResolveInfo ri = (ResolveInfo) getListAdapter().getItem(position);
        // Index 0 holds the package name and index 1 the activity class name. Readers of
        // KEY_CLOCK_APP depend on this order.
        String[] clockApp = new String[2];
        clockApp[0] = ri.activityInfo.packageName;
        clockApp[1] = ri.activityInfo.name;
        AppLog.logDebug(Log.DEBUG, "GarvilorWidgetClockAppSelectActivity",
                "clockApp: " + clockApp[0] + ", " + clockApp[1]);

        // put selected app in a bundle
        Bundle data = new Bundle();
        data.putStringArray("au.com.garvilor.android.weatherzonelin.KEY_CLOCK_APP", clockApp);
        // The launching intent is reused as the result, so its original extras return along with
        // the selection.
        Intent intent = getIntent();
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here fires CancelTaskListener, so leaving before the list loads stops the
        // task. The null reset prevents a cancel on a later pause.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
