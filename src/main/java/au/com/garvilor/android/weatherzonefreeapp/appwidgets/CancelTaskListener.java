/*
 * Cancels the given AsyncTask, interrupting its thread if it is running, when the dialog this
 * listener is attached to is cancelled.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.content.DialogInterface;
import android.os.AsyncTask;

class CancelTaskListener implements DialogInterface.OnCancelListener {
    private AsyncTask<?, ?, ?> task;

    public CancelTaskListener(AsyncTask<?, ?, ?> task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (task != null) {
            task.cancel(true);
        }
    }
}
