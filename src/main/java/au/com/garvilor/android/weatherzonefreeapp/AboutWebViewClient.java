/*
 * Drives the hosting activity's indeterminate progress spinner from web page loading: the spinner
 * is shown when a page starts loading and hidden when it finishes.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AboutWebViewClient extends WebViewClient{

    /**
     * Activity whose spinner is toggled, fixed at construction.
     */
    final AboutActivity activity;

    AboutWebViewClient(AboutActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.setSupportProgressBarIndeterminateVisibility(true);
    }
}
