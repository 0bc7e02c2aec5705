/*
 * LoginTask subclass that applies a login result code. It saves the code in AppPreferences, then
 * shows a toast or the pro logo in the navigation adapter, depending on the code's range.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.text.TextUtils;

import au.com.garvilor.android.weatherzonefreeapp.preferences.AppPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.LoginTask;
import au.com.garvilor.android.weatherzonefreeapp.util.GarvilorUtils;

/**
 * Async task used to authenticate the pro login
 */
class ProLoginTask extends LoginTask {

    final GarvilorActivity activity;

    ProLoginTask(final GarvilorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result must be an Integer; any other type fails the cast, and null fails at
        // intValue.
        handleLoginResult((Integer) result);
    }

    protected void handleLoginResult(Integer iResult) {
        AppPreferences.getInstance().setProLoginAuthenticated(
                activity.getApplicationContext(),
                iResult.intValue());
        // Negative codes use the task's errorMessage when it is non-empty, otherwise the fixed
        // message.
        if (iResult.intValue() < 0) {
            String errorMsg = "There was an error authenticating your Acme Premium login details.";

            if (!TextUtils.isEmpty(errorMessage)) {
                errorMsg = errorMessage;
            }
            GarvilorUtils.showToast(activity.getApplicationContext(), errorMsg);
            // navigationAdapter can be null, so every logo update is guarded.
            if (activity.navigationAdapter != null) {
                activity.navigationAdapter.setShowProLogo(false);
            }
        } else {
            // 245 and above show the logo; 0 to 244 show a toast and hide the logo. For example,
            // 300 shows the logo and 100 shows the toast.
            if (iResult.intValue() >= 245) {
                if (activity.navigationAdapter != null)
                    activity.navigationAdapter.setShowProLogo(true);
            } else {
                GarvilorUtils.showToast(activity.getApplicationContext(), "Could not authenticate your Acme Premium login");
                if (activity.navigationAdapter != null)
                    activity.navigationAdapter.setShowProLogo(false);
            }
        }
    }
}
