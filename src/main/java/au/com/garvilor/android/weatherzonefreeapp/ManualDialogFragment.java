package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Simple version of Dialog Fragment to support showing a pre-built dialog.
 */
public class ManualDialogFragment extends DialogFragment {

    private Dialog dialog = null;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment re-created by the system has no dialog, and then shows nothing.
        if (dialog == null) setShowsDialog(false);
        return dialog;
    }
}
