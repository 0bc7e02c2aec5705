/*
 * Opens a feedback survey page in a JavaScript-enabled WebView under an AppCompat action bar,
 * titled with the app name and installed version. Its layout, strings and view id come from
 * another package's R class, and errors are logged through that package's AppLog. The flow matches
 * AboutActivity, except that there is no Back override, so Back leaves the screen without stepping
 * through the web view's history.
 */
package au.com.garvilor.android.weatherzonelib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import au.com.garvilor.android.weatherzonefreeapp.util.AppLog;
import au.com.garvilor.android.weatherzoneplus.R;

public class FeedbackActivity extends AppCompatActivity {
    private WebView webView;
    /** Called when the activity is first created. */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The AppCompat form of the window-feature request, which also must come before
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_advertising);

        // Empty string when the package lookup fails.
        final String versionName = getVersionName(getApplicationContext());
        setTitle(getResources().getString(R.string.app_name) + ' ' + versionName);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setSupportProgressBarIndeterminateVisibility(false);
        
        webView = (WebView) findViewById(R.id.advertising_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FeedbackWebViewClient(this));

        String url = "http://feedback.survey.example/s3/1266771/Example-Android-Beta-Test";
        webView.loadUrl(url);
    }

    /**
     * Returns the installed versionName of this package, or "" after logging when
     * NameNotFoundException is thrown.
     */
    private static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (NameNotFoundException e) {
            AppLog.logError("ExampleFeedbackActivity", "Version not found", e);
        }
        return version;
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the superclass teardown.
        webView.destroy();
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity; other items fall through to AppCompat.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
