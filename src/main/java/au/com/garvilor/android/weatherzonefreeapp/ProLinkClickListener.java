/*
 * Logs the click and then opens a fixed premium web address with an ACTION_VIEW intent started
 * from the login activity, leaving the link to whichever app handles it.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;

class ProLinkClickListener implements View.OnClickListener {

    final LoginActivity activity;

    ProLinkClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppLog.logDebug(3, "GarvilorLoginActivity", "Clicked skycast premium button");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://apps.skycast.example/premium"));
        activity.startActivity(intent);
    }
}
