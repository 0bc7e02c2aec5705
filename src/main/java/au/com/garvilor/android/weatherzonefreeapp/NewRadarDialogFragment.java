/*
 * Builds an alert dialog from the newradardialog title and content strings, with two buttons. OK
 * uses a handler that takes no action, so it only closes the dialog. The settings button calls
 * back into this fragment to open the units settings screen.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import au.com.garvilor.android.weatherzoneplus.R;

public class NewRadarDialogFragment extends DialogFragment {

    public NewRadarDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.newradardialog_content)
                .setPositiveButton(R.string.ok, new DismissClickListener(this))
                .setNegativeButton(R.string.settings, new OpenUnitsClickListener(this))
                .setTitle(R.string.newradardialog_title);
        return builder.create();
    }

    /**
     * Starts the units settings activity for a result with request code 3, which the host activity
     * receives in onActivityResult.
     */
    final void openUnitsSettings() {
        Activity activityRef = getActivity();
        // getActivity returns null once the fragment is detached, and in that case nothing is
        // started.
        if (activityRef != null) {
            Intent settings = new Intent(activityRef, UnitsSettingsActivity.class);
            activityRef.startActivityForResult(settings, 3);
        }
    }
}
