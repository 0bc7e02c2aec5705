/*
 * Shows a login screen for the pro service, pre-filled with credentials kept in the default shared
 * preferences. On creation it decides the login button's state: with no stored username or
 * password it offers Login; if the last check is more than a day old it starts a new login through
 * LoginResultTask; otherwise the stored authentication level decides. updateLoginButton keeps the
 * button text, its enabled flag and loggedIn in step. The authenticating flag stops authenticate
 * from starting a second login.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

public class LoginActivity extends android.support.v7.app.AppCompatActivity {
    EditText usernameField;
    EditText passwordField;
    private Button proButton;
    private Button loginButton;
    boolean authenticating = false;
    boolean loggedIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 5: indeterminate progress window feature
        supportRequestWindowFeature(5);
        setTitle("Garvilor Pro");
        setContentView(R.layout.pro_login_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.garvilor_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Hidden at start; authenticate shows it when a login begins.
        this.setSupportProgressBarIndeterminateVisibility(false);
        loginButton = (Button) findViewById(R.id.pro_login_button);
        SharedPreferences mainPreferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String username;
        String password;
        usernameField = (EditText) findViewById(R.id.pro_login_username_edittext);
        passwordField = (EditText) findViewById(R.id.pro_login_password_edittext);
        proButton = (Button) findViewById(R.id.garvilor_pro_button);
        // Defaults to null here but to "" in checkAuthentication; TextUtils.isEmpty treats both
        // the same.
        username = mainPreferences.getString("ProLoginUsername", null);
        password = mainPreferences.getString("ProLoginPassword", null);
        if (!TextUtils.isEmpty(username)) {
            usernameField.setText(username);
        }
        if (!TextUtils.isEmpty(password)) {
            passwordField.setText(password);
        }
        proButton.setOnClickListener(new ProLinkClickListener(this));
        loginButton.setOnClickListener(new LoginButtonClickListener(this));
        checkAuthentication();
    }

    private void checkAuthentication() {
        SharedPreferences mainPreferences =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String username = mainPreferences.getString("ProLoginUsername", "");
        String password = mainPreferences.getString("ProLoginPassword", "");
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            updateLoginButton(1);
            return;
        }
        // A missing timestamp reads as -1, so the difference is far above a day and the first
        // check always logs in. Example: a check 25 hours ago gives 90,000,000 ms, over the
        // 86,400,000 limit, so authenticate runs.
        long timeStamp = mainPreferences.getLong("ProLoginCheck", -1);
        // Re-check the login once a day
        if (System.currentTimeMillis() - timeStamp > 86400000L) {

            AppLog.logDebug(Log.DEBUG, "GarvilorLoginActivity",
                    "Passed time for authentication check. Performing " + "new check...");
            authenticate(mainPreferences);
            return;
        }
        AppLog.logDebug(Log.DEBUG, "GarvilorLoginActivity",
                "Authentication time is valid. Checking details");

        // Between checks the stored level decides: 245 or more shows Logout, anything lower shows
        // Login.
        if (AppPreferences.getInstance().getProLoginAuthenticated(getApplicationContext()) >= 245) {
            updateLoginButton(2);
        } else {
            updateLoginButton(1);
        }
    }

    /**
     * States: 1 logged out, 2 logged in, 3 in progress with the button disabled; any other value
     * leaves both the button and loggedIn unchanged.
     */
    void updateLoginButton(int state) {
        switch (state) {
            case 1:
                loginButton.setText("Login");
                loginButton.setEnabled(true);
                loggedIn = false;
                break;
            case 2:
                loginButton.setText("Logout");
                loginButton.setEnabled(true);
                loggedIn = true;
                break;
            case 3:
                loginButton.setText("Authenticating...");
                loginButton.setEnabled(false);
                loggedIn = false;
                break;
        }
    }

    void authenticate(SharedPreferences settings) {
        // Does nothing while authenticating is true; credentials are re-read from the given
        // preferences, not taken from the text fields.
        if (!authenticating) {
            authenticating = true;
            updateLoginButton(3);
            String username = settings.getString("ProLoginUsername", "");
            String password = settings.getString("ProLoginPassword", "");
            AppLog.logDebug(Log.DEBUG, "GarvilorLoginActivity",
                    "Authenticating: " + username);
            setSupportProgressBarIndeterminateVisibility(true);
            performLogin(username, password);
        }
    }

    private void performLogin(String username, String password) {
        String apiServerUrl = AppPreferences.getInstance().getApiEnvironment(getApplicationContext());
        // Hands username, password and the API server URL to LoginResultTask in that order.
        new LoginResultTask(this).execute(new String[]{username, password, apiServerUrl});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 16908332:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
