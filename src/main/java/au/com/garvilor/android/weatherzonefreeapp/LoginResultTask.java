package au.com.garvilor.android.weatherzonefreeapp;

import android.text.TextUtils;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.LoginTask;
import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

class LoginResultTask extends LoginTask {

    final LoginActivity activity;

    LoginResultTask(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object result) {
        handleLoginResult((Integer) result);
    }

    protected void handleLoginResult(Integer result) {
        AppLog.logDebug(3, "GarvilorLoginActivity", "User login parsed: " + result);

        // Save the authentication result
        AppPreferences.getInstance().setProLoginAuthenticated(this.activity.getApplicationContext(), result);

        if (result < 0) {
            // Show an error message if the authentication request failed
            String errorText = "There was an error authenticating your Skycast Premium login details.";
            if (!TextUtils.isEmpty(errorMessage)) {
                errorText = errorMessage;
            }
            GarvilorUtils.showToast(activity.getApplicationContext(), errorText);

            // Show the button in an unauthenticated state
            this.activity.updateLoginButton(1);
        } else if (result >= 245) {
            // The code is at or above the threshold
            AppLog.logDebug(3, "GarvilorLoginActivity", "User succesfully authenticated");

            // Show the button in an authenticated state
            this.activity.updateLoginButton(2);
        } else {
            // The code is below the threshold
            GarvilorUtils.showToast(activity.getApplicationContext(), "Could not authenticate your Skycast Premium login");

            // Show the button in an unauthenticated state
            this.activity.updateLoginButton(1);
        }

        // Set the form back to a not currently authenticating state
        this.activity.authenticating = false;
        this.activity.setSupportProgressBarIndeterminateVisibility(false);
    }

}
