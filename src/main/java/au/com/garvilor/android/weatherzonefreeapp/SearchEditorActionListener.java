/*
 * Starts a location search from the search box when the keyboard's search action or an Enter
 * key-down arrives, then hides the soft keyboard.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final LocationsActivityNew activity;

    SearchEditorActionListener (LocationsActivityNew activity){
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This accepts the IME search action, or a key-down event whose key code equals
        // KEYCODE_ENTER.
        boolean textSelected = event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        // Returning true consumes the action; any other action returns false so default handling
        // continues. Unlike LocationSearchRunnable, this path sends the untrimmed text with no
        // minimum length.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || textSelected) {
            String query = activity.searchBox.getText().toString();
            activity.startSearch(query);
            // Hide the keyboard
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the token of the editor's own window.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        }
        return false;
    }
}
