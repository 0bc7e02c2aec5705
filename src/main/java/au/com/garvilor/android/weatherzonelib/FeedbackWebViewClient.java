package au.com.garvilor.android.weatherzonelib;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the feedback screen's progress indicator while a page loads and hides it when loading
 * finishes.
 */
class FeedbackWebViewClient extends WebViewClient {

    final FeedbackActivity activity;

    FeedbackWebViewClient(FeedbackActivity activity) {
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
