package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class DialogHolderFragment extends  DialogFragment {

    private Dialog dialog=null;

    /**
     * Must be called before the fragment is shown, otherwise onCreateDialog returns null.
     */
    public void setDialog(Dialog dialog){
        this.dialog = dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        return dialog;
    }

}
