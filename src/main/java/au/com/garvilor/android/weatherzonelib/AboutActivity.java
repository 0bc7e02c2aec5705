/*
 * Shows the app's about page inside an embedded WebView with JavaScript enabled, and titles the
 * screen with the app name and installed version. onCreate requests the indeterminate-progress
 * window feature before setContentView, configures the action bar, then loads a fixed URL through
 * a web view client that receives this activity. Back steps through the web view's history before
 * leaving the screen, Up finishes the activity, and onDestroy releases the WebView.
 */
package au.com.garvilor.android.weatherzonelib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import au.com.garvilor.android.weatherzonelib.logging.AppLog;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class AboutActivity extends SherlockActivity {
    private WebView webView;
    /** Called when the activity is first created. */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout being set.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(LayoutIds.WEB_VIEW);

        // Gives an empty string when the package lookup fails, so the title then ends with a bare
        // space.
        final String versionName = getVersionName(getApplicationContext());
        setTitle(getResources().getString(ResString.APP_NAME) + ' ' + versionName);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The spinner starts hidden.
        setSupportProgressBarIndeterminateVisibility(false);
        
        webView = (WebView) findViewById(ResId.WEB_VIEW);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AboutWebViewClient(this));

        String url = "http://help.vendor.example/support/solutions/articles/138603-about-us";
        webView.loadUrl(url);
    }

    /**
     * Reads versionName for this app's own package; on NameNotFoundException it logs the error and
     * returns the initial empty string.
     */
    private static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (NameNotFoundException e) {
            AppLog.error("ExampleAboutActivity", "Version not found", e);
        }
        return version;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown runs.
        webView.destroy();
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back first steps back through the pages opened in the web view, and leaves the activity
        // only when there is no page history left.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
