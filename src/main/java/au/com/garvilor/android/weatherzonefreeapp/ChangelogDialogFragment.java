/*
 * Builds the dialog the fragment supplies through onCreateDialog: the changelog string under its
 * own title, with a single OK button. The OK handler does nothing because clicking an AlertDialog
 * button already dismisses the dialog.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import au.com.garvilor.android.weatherzoneplus.R;

public class ChangelogDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setMessage(R.string.changesdialog_changelog)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//nothing to do
						return;
					}
				})
				.setTitle(R.string.changesdialog_title);
		// Create the AlertDialog object and return it
		return builder.create();
	}

}
