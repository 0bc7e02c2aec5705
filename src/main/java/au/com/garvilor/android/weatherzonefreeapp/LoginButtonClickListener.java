/*
 * Handles the login button, which either logs out or logs in depending on the activity's loggedIn
 * flag. Logging out, and a login attempt with an empty field, both clear the stored username and
 * password, record the current time under ProLoginCheck and set ProLoginAuthenticated to 0. A
 * login with both fields filled stores the two values and then calls authenticate with the same
 * preferences.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

class LoginButtonClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();

        if (activity.loggedIn) {
            // HACK: Force preference settings to be wiped
            editor.putString("ProLoginUsername", "");
            editor.putString("ProLoginPassword", "");
            editor.putLong("ProLoginCheck", System.currentTimeMillis());
            editor.putInt("ProLoginAuthenticated", 0);
            // commit writes synchronously, so the cleared values are stored before the fields are
            // emptied and the button is redrawn.
            editor.commit();
            activity.usernameField.setText("");
            activity.passwordField.setText("");

            // State 1 shows the button as not authenticated, the same state used after a failed
            // login.
            activity.updateLoginButton(1);
        } else {
            final String username = activity.usernameField.getText().toString();
            final String password = activity.passwordField.getText().toString();
            // Both fields must be non-empty; if either one is empty the else branch clears
            // everything and shows a toast.
            if (!(TextUtils.isEmpty(username) || TextUtils.isEmpty(password))) {
                editor.putString("ProLoginUsername", username);
                editor.putString("ProLoginPassword", password);
                // The credentials are committed before authenticate is called, so the preferences
                // it receives already hold them.
                editor.commit();

                activity.authenticate(preferences);
            } else {
                // HACK: Don't let the user use a blank username or password
                editor.putString("ProLoginUsername", "");
                editor.putString("ProLoginPassword", "");
                editor.putLong("ProLoginCheck", System.currentTimeMillis());
                editor.putInt("ProLoginAuthenticated", 0);
                editor.commit();
                GarvilorUtils.showToast(activity.getApplicationContext(), "Please enter a valid username and password");
            }
        }
    }

}
