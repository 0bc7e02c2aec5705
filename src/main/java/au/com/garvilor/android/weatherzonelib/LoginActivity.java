/*
 * Login screen that fills its fields from the saved credentials in default shared preferences and
 * sets the login button's label and enabled state. With saved credentials and a last check older
 * than a day, authenticate starts a LoginAuthTask. Otherwise the stored login status code chooses
 * between the Login and Logout labels. The authenticating flag stops a second task from starting
 * while one runs, and the home button closes the screen.
 */
package au.com.garvilor.android.weatherzonelib;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import au.com.garvilor.android.weatherzonelib.prefs.AppSettings;
import au.com.garvilor.android.weatherzonelib.logging.AppLog;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class LoginActivity extends SherlockActivity {

	private Button loginButton;
	EditText usernameField;
	EditText passwordField;
	
	boolean authenticating = false;
	boolean loggedIn = false;
	private Button signupButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		
		this.setTitle("Skycast Plus");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		this.setSupportProgressBarIndeterminateVisibility(false);
		setContentView(LayoutIds.login);
		
		loginButton = (Button) this.findViewById(ResId.login_button);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext());		
		usernameField = (EditText) this.findViewById(ResId.login_username);
		passwordField = (EditText) this.findViewById(ResId.login_password);
		signupButton = (Button) this.findViewById(ResId.signup_button);
		
		
		// A null default leaves a field blank when nothing is saved.
		String sUsername	= prefs.getString("ProLoginUsername", null);
		String sPassword	= prefs.getString("ProLoginPassword", null);
		
		if (!TextUtils.isEmpty(sUsername)) {
		    usernameField.setText(sUsername);
		}

		if (!TextUtils.isEmpty(sPassword)) {
		    passwordField.setText(sPassword);
		}

		signupButton.setOnClickListener(new LoginSignupClickListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
		
		// check valid auth time
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String lastLoginUsername = preferences.getString("ProLoginUsername", "");
        String lastLoginPassword = preferences.getString("ProLoginPassword", "");
        
        // Both values must be non-empty; otherwise the button shows Login without checking.
        if (!TextUtils.isEmpty(lastLoginUsername) && !TextUtils.isEmpty(lastLoginPassword)) {
            // A missing timestamp defaults to -1, so now minus -1 always exceeds a day and a new
            // check runs.
            long lastAuth = preferences.getLong("ProLoginCheck", -1);
            long now = System.currentTimeMillis();
            // 86,400,000 ms is 24 hours; a check made 25 hours ago gives 90,000,000, which is
            // larger, so authentication runs again.
            if (now - lastAuth > 86400000) {
                // last auth is over 24 hours old, so authenticate again
                AppLog.log(Log.DEBUG, "SkycastLoginActivity", "Passed time for authentication check. Performing new check...");
                authenticate(preferences);
            } else {
                AppLog.log(Log.DEBUG, "SkycastLoginActivity", "Authentication time is valid. Checking details");
                // Check whether login has failed previously.
                AppSettings.init();
                // Codes of 245 or more show Logout; lower codes show Login.
                int loginStatusCode = AppSettings.getLoginStatusCode(this.getApplicationContext());
				// check login status code
                if (loginStatusCode >= 245) {
                	// Status valid
                    setLoginState(2);
                } else {
                	// Status invalid, show login button
                    setLoginState(1);
                }

            }
        } else {
        	// no username and password, show login button
            setLoginState(1);
        }
        
	}

	/**
	 * State 1 shows Login, 2 shows Logout, and 3 disables the button while authentication runs;
	 * other values change nothing.
	 */
	private void setLoginState(int loginState) {
		switch (loginState) {
		case 1:
			// show login button
			loginButton.setText("Login");
			loginButton.setEnabled(true);
			loggedIn = false;
			break;

		case 2:
			// show logout button
			loginButton.setText("Logout");
			loginButton.setEnabled(true);
			loggedIn = true;
			break;
		case 3:
			// disable login button and show auth message
			loginButton.setText("Authenticating...");
			loginButton.setEnabled(false);
			loggedIn = false;
			break;
		default:
			break;
		}
	}

	private void authenticate(SharedPreferences prefs) {
	    // if we're not already authenticating
        if (!authenticating) {
        	
            // Set before the task starts, so repeated calls start no second task while this flag
            // stays true.
            authenticating = true;
            setLoginState(3);
            String username = prefs.getString("ProLoginUsername", "");
            String password = prefs.getString("ProLoginPassword", "");
            AppLog.log(Log.DEBUG, "SkycastLoginActivity", "Authenticating: " + username);
            // show authenticating spinner
            this.setSupportProgressBarIndeterminateVisibility(true);
            // The task gets the saved username and password, in that order.
            new LoginAuthTask(this).execute(new String[] { username, password }); 
        }
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemHandled = false;
        switch (item.getItemId()) {
        // The action bar home button, enabled in onCreate, closes this screen.
        case android.R.id.home:
            // app icon in action bar clicked; close this screen
            finish();
            itemHandled = true;
            break;
        default:
            itemHandled = super.onOptionsItemSelected(item);
            break;
        }
        return itemHandled;
    }
	
}
