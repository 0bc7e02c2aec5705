package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class DialogHolderFragment extends  DialogFragment {

    private Dialog dialog=null;

    /**
     * Must be called before the fragment is shown. A fragment re-created by the system has no
     * dialog, and then shows nothing.
     */
    public void setDialog(Dialog dialog){
        this.dialog = dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        if (dialog == null) setShowsDialog(false);
        return dialog;
    }

}
